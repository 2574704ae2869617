/*
 * Copies or merges Java properties files from the command line. main checks that there are at
 * least three arguments and that the third is exactly "R" or "Add", and then the constructor does
 * all the work. It loads the input file. For "R" it writes those entries to the output file,
 * replacing what was there. For "Add" it also loads the existing output file, adds only the keys
 * that file lacks, prints both values for keys whose values differ, and writes the merged set
 * back.
 */
package melveRa.translator;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Program to control some Properties
 */
public class PropertiesTest
{
	public static String TYPE_REPLACE = "R";//Replace the old Properties for the new one
	public static String TYPE_ADD = "Add";//Adds the new words and ask for the repeted ones

	//Constructor
	public PropertiesTest(String pIn, String pOut, String type)
	{
		// Any exception is reported with its cause, the success message is not printed and the
		// program exits with status 1.
		try {
			Properties properties = new Properties();
			FileInputStream fileInput = new FileInputStream(pIn);
			try {
				properties.load(fileInput);
			} finally {
				fileInput.close();
			}
			// Matching is case-sensitive, so "r" or "add" falls through to the usage branch below.
			if (type.equals(TYPE_REPLACE)){
				FileOutputStream fileOutput = new FileOutputStream(pOut);
				properties.store(fileOutput, "---No Comment---");
				fileOutput.close();
			} else if (type.equals(TYPE_ADD)){
				Properties properties1 = new Properties();
				// The output file must already exist for "Add"; otherwise the
				// FileNotFoundException reaches the catch and the process exits with status 1.
				fileInput = new FileInputStream(pOut);
				try {
					properties1.load(fileInput);
				} finally {
					fileInput.close();
				}
				Enumeration enu = properties.propertyNames();
				while (enu.hasMoreElements()){
					String key = (String) enu.nextElement();
					// When a key is in both files the output value is kept and the difference is
					// only printed; for example, IN a=1 and OUT a=2 prints both lines and the file
					// keeps a=2.
					if (properties1.getProperty(key)!=null){
						if (!properties1.getProperty(key).equals(properties.getProperty(key))){
							System.out.println("---------------------------------------------------");
							System.out.println("IN:  "+ properties.getProperty(key));
							System.out.println("OUT: "+ properties1.getProperty(key));
						}
					} else{
						properties1.setProperty(key, properties.getProperty(key));
					}
				}
				FileOutputStream fileOutput = new FileOutputStream(pOut);
				properties1.store(fileOutput, "---No Comment---");
				fileOutput.close();
			}else{
				System.out.println("----------------------------------------------------|");
				System.out.println("ERROR in the third parameter. It has to be an \"R\" or \"Add\" |");
				System.out.println("----------------------------------------------------|");
				System.out.println("Usage: <input file> <output file> <(R/replace) OR (Add/Adds the new words and ask for the repetitions)");
				System.exit(1);
			}
			System.out.println("Successful Process");
		} catch (Exception e){
			System.out.println("ERROR in the process "+e);
			System.exit(1);
		}
	}

	public static void main(String[] args)
	{
		String pIn = null;
		String pOut = null;
		String type = null;
		// With fewer than three arguments the program exits before the constructor runs; arguments
		// after the third are ignored.
		if (args.length<3){
			System.out.println("Usage: <input file> <output file> <R/replace) OR (Add/Add the new words and ask for the new ones)>");
			System.exit(1);
		} else{
			pIn = args[0];
			pOut = args[1];
			if (!(args[2].equals(TYPE_REPLACE) || args[2].equals(TYPE_ADD))){
				System.out.println("----------------------------------------------------|");
				System.out.println("ERROR in the third parameter. It has to be an \"R\" or \"Add\" |");
				System.out.println("----------------------------------------------------|");
				System.out.println("Usage: <input file> <output file> <(R/replace), (Add/Adds the new words and ask for the repetitions)");
				System.exit(1);
			} else{
				type = args[2];
			}
		}
		PropertiesTest properties = new PropertiesTest(pIn, pOut, args[2]);
	}
}
