/*
 * Loads a set of base properties files and their translations for one language and opens an editor
 * on them. The constructor deletes the code folder, unpacks an archive into the root folder, and
 * then walks the given directory twice. countListFiles counts the matching files so that the files
 * array can be sized, and listFiles fills that array in the same order. listProperties then reads
 * each base file and its translation file, pairs each key's base value with its translated value,
 * and hands the rows to EditWnd.
 */
package melveRa.translator;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class RunTranslator
{
    /**
     * Each row holds the file's index within its directory listing in column 0 and its path in
     * column 1; the number of rows is countFiles.
     */
    private String[][] files;
    private int countFiles = 0;
    private int countFiles2 = 0;
    private int countProperties = 0;
    private int countProperties2 = 0;
    private Vector propertiesV;
    private String[][] propertiesS;
    private String language;

    /**
     * The order of these steps matters: countListFiles must set countFiles before the array is
     * sized, and listFiles uses countFiles2 as its next free row.
     */
    public RunTranslator(File fileCode, String language_) {
        EditWnd.deleteFolder(new File(Util.CODE));
        UnZip unzip = new UnZip(Util.CODE_FILE, Util.ROOT);
        this.language = language_;
        propertiesV = new Vector();
        countListFiles(fileCode);
        this.files = new String[countFiles][2];
        listFiles(fileCode);
        listProperties();
    }

    public static void main(String[] args)
    {
        if (args.length==1){
            File fileCode = new File(Util.CODE);
            RunTranslator run = new RunTranslator(fileCode, args[0]);
        } else {
            System.out.println("Usage: <Language>");
            System.exit(1);
        }
    }

    public void countListFiles(File dir)
    {
        // Directories pass the filter so the walk can recurse; File.listFiles calls only accept,
        // not getDescription.
        File[] files = dir.listFiles(new FileFilter()
        {
            public boolean accept(File pathname)
            {
                if (pathname.isDirectory())
                    return true;
                String filename = pathname.getName();
                if (filename.endsWith(".properties"))
                    return true;
                else
                    return false;
            }

            public String getDescription()
            {
                return "Text File (*.properties)";
            }
        });
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].isDirectory())
            {
                countListFiles(files[i]);
            } else{
            	// Only base files are counted, meaning .properties files directly inside a folder
            	// named "encodings" whose names have no underscore: encodings/Messages.properties
            	// counts, encodings/Messages_es.properties does not.
            	if (files[i].getParentFile().getName().equals("encodings")
            			&& files[i].getName().indexOf("_")==-1){
            		countFiles++;
            	}
            }
        }
    }

    public void listFiles(File dir)
    {
        File[] files = dir.listFiles(new FileFilter()
        {
            public boolean accept(File pathname)
            {
                if (pathname.isDirectory())
                    return true;
                String filename = pathname.getName();
                if (filename.endsWith(".properties"))
                    return true;
                else
                    return false;
            }

            public String getDescription()
            {
                return "Text File (*.properties)";
            }
        });
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].isDirectory())
            {
                listFiles(files[i]);
            } else{
            	// This is the same test as in countListFiles, so both walks find the same files
            	// and countFiles2 ends equal to countFiles.
            	if (files[i].getParentFile().getName().equals("encodings")
            			&& files[i].getName().indexOf("_")==-1){
		            this.files[countFiles2][0] = Integer.toString(i);
		            this.files[countFiles2][1] = files[i].getPath();
		            countFiles2++;
            	}
            }
        }
    }

    public void listProperties()
    {
        try
        {
        	for (int i = 0; i < countFiles; i++)
        	{
        		Properties properties1 = new Properties();
        		FileInputStream file1 = new FileInputStream(files[i][1]);
        		try {
        			properties1.load(file1);
        		} finally {
        			file1.close();
        		}
        		// The translation file name is the base name with the language appended directly.
        		// With language "_es", ".../Messages.properties" becomes
        		// ".../Messages_es.properties"; no separator is added.
        		String filename_ = files[i][1].substring(0,files[i][1].indexOf(".properties"));
        		boolean two = true;
        		Properties properties2 = null;
        		FileInputStream file2 = null;
        		// If no translation file exists, two stays false and every row's value is the
        		// empty string; if the file exists but lacks a key, getProperty gives null for
        		// that row.
        		if (new File(filename_+language+".properties").exists()){
                    properties2 = new Properties();
                    file2 = new FileInputStream(filename_+language+".properties");
                    try {
                        properties2.load(file2);
                    } finally {
                        file2.close();
                    }
        		} else {
        			two = false;
        		}
                Enumeration enu = properties1.keys();
                while (enu.hasMoreElements())
                {
                    String key = (String) enu.nextElement();
                    String value = "";
                    String defaultValue = properties1.getProperty(key);
                    if (two)
                        value = properties2.getProperty(key);
                	MyProperty myProperty = new MyProperty(files[i][1], key, defaultValue, value);
                	// Rows are appended file by file, and within a file in the key enumeration
                	// order of Properties, which does not follow the order of lines in the file.
                	propertiesV.add(countProperties, myProperty);
                	countProperties++;
                }
            }
            // The columns are the base file path, the key, the base value and the translated
            // value, which is the layout EditWnd receives.
            propertiesS = new String[propertiesV.size()][4];
            int i = 0;
            Enumeration enu = propertiesV.elements();
            while (enu.hasMoreElements())
            {
            	MyProperty myProperty = (MyProperty)enu.nextElement();
            	propertiesS[i][0] = myProperty.getCode();
            	propertiesS[i][1] = myProperty.getKey();
            	propertiesS[i][2] = myProperty.getDefaultValue();
            	propertiesS[i][3] = myProperty.getValue();
            	i++;
            }
            EditWnd editWnd = new EditWnd(propertiesS, language);
            editWnd.pack();
            editWnd.setVisible(true);
        } catch (Exception e) {
        	e.printStackTrace();
            System.out.println("ERROR 186");
        }
    }

    /**
     * used to test an check if everything is ok
     */
    public void printAll()
    {
        try
        {
            // Prints the path, key and value of each listed file whose path contains no
            // underscore.
            for (int i = 0; i < this.countFiles; i++)
            {
            	if (files[i][1].indexOf("_")==-1){
            		Properties properties1 = new Properties();
            		FileInputStream file1 = new FileInputStream(files[i][1]);
            		properties1.load(file1);
                    Properties properties2 = new Properties();
            		FileInputStream file2 = new FileInputStream(files[i][1]);
            		properties2.load(file2);
                    Enumeration enu = properties1.propertyNames();
                    while (enu.hasMoreElements())
                    {
                        String key = (String) enu.nextElement();
                        System.out.println(this.files[i][1] + "\t" + key + "\t" + properties2.getProperty(
                                key));
                }
                file1.close();
                file2.close();
                }
            }
        } catch (Exception e)
        {
            System.out.println("ERROR");
        }
    }

    /**
     * Holds one row: the base file path (code), the key, the base value and the translated value,
     * which may be empty or null.
     */
    public class MyProperty {
    	private String code;
    	private String defaultValue;
    	private String value;
    	private String key;

    	public MyProperty(String code_, String key_, String defaultValue_, String value_) {
    		code = code_;
    		value = value_;
    		defaultValue = defaultValue_;
    		key = key_;
    	}

    	public String getCode() {
    		return code;
    	}

    	public String getKey() {
    		return key;
    	}
    	/**
    	 * default through the Properties JavaDoc
    	 */
    	public String getDefaultValue() {
    		return defaultValue;
    	}

    	public String getValue() {
    		return value;
    	}
    }
}
