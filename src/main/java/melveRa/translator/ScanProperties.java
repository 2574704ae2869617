/*
 * Counts the lines of every Java source under a fixed root folder and flags properties keys
 * against those sources, writing two tab-separated reports. The constructor drives the whole run.
 * It first walks the tree collecting Java lines that contain a double quote. It then walks the
 * tree again, scanning only the base properties files in folders named "encodings". Each key goes
 * to the menu report when its value looks like a slash-separated path, and to the not-used report
 * when no collected line holds the key as a quoted literal. The Java pass must run first, because
 * the key check searches the lines it collects.
 */
package melveRa.translator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class ScanProperties {
	
	public ScanProperties() {
		 // Both reports are cut to zero length before anything is written, so each run replaces
		 // the previous output.
		 try { 
		 	_outNotUsed=new RandomAccessFile(NAME_NOT_USED,"rw");
		 	_outNotUsed.setLength(0L);
		 	
		 	_outMenu=new RandomAccessFile(NAME_MENU,"rw");
		 	_outMenu.setLength(0L);
		 	
		 	// This pass must come before readPropertiesFiles, since scan checks every key against
		 	// the lines it fills; only this pass changes _countLines, so both printed counts are
		 	// equal.
		 	readJavaFiles();
		 	System.out.println("----Java Files loaded---");
		 	System.out.println("*****************************************");
		 	System.out.println("*****************************************");
		 	System.out.println("CmapTools tiene : "+_countLines+" lineas");
		 	System.out.println("*****************************************");			
		 	System.out.println("*****************************************");
		 	readPropertiesFiles();
		 	System.out.println("*****************************************");			
		 	System.out.println("*****************************************");
		 	System.out.println("CmapTools tiene : "+_countLines+" lineas");
		 	System.out.println("*****************************************");
		 	System.out.println("*****************************************");
		 	_outNotUsed.close();
		 	_outMenu.close();
		 }
		 catch (Exception io) { 
		 	io.printStackTrace();
		  }

	}
	public void readJavaFiles() {
		// _lines is replaced before the directory check, so a missing root leaves it empty and
		// every key would later land in the not-used report.
		_lines=new Vector();
	 	if(!_currentFolder.isDirectory()){
	 			System.out.println("/////////////////////////////////////////////");
			 	System.out.println("EXCEPTION, the path is not a Directory");
			 	System.out.println("/////////////////////////////////////////////");
			 	return;
		}
	 	_countLines=0;
	 	// Directories are accepted so the recursion can descend; files qualify when their name
	 	// ends in "java".
	 	_filterJava = new FileFilter() {
	 		public boolean accept(File f) {
	 			if(f.isDirectory()) return true;
	 			if (f.getName().endsWith("java")) return true;
	 			return false;
	 		}
	 		public String getDescription() {
	 			return "Java Files (*.java)";
	 		}
	 	};
	 	readJavaLines(_currentFolder);
	}
	public void readJavaLines(File folder) {
	 	// Depth-first walk: subfolders recurse and files are read line by line in listing order.
	 	File[] list=folder.listFiles(_filterJava);
	 	_filesBuffered=new BufferedReader[list.length];
	 	for(int i=0;i<list.length;i++){
	 		if(list[i].isDirectory()){
		 		readJavaLines(list[i]);
		 	}
		 	else{
				try{
					RandomAccessFile java=new RandomAccessFile(list[i],"r");
					String line;
					while((line =java.readLine())!=null) {
						// Every line is counted, but only lines holding a double quote are kept,
						// because isInFiles looks only for quoted keys.
						_countLines++;
						if(-1!=line.indexOf("\"")) 
							_lines.add(line);
					}
					java.close();
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
	 	}
	}
	public void readPropertiesFiles() {
	 	if(!_currentFolder.isDirectory()){
	 			System.out.println("/////////////////////////////////////////////");
			 	System.out.println("EXCEPTION, the path is not a Directory");
			 	System.out.println("/////////////////////////////////////////////");
			 	return;
		}
	 	_filterProperties = new FileFilter() {
	 		public boolean accept(File f) {
	 			if(f.isDirectory()) return true;
	 			if (f.getName().endsWith("properties")) return true;
	 			return false;
	 		}
	 		public String getDescription() {
	 			return "Properties Files (*.properties)";
	 		}
	 	};
	 	readProperties(_currentFolder);
	}

	public void readProperties(File folder) {
		System.out.println("..Scanning Folder: "+folder.getPath());
	 	File[] list=folder.listFiles(_filterProperties);
	 	for(int i=0;i<list.length;i++){
	 		if(list[i].isDirectory()){
		 		readProperties(list[i]);
		 	}
		 	else{
		 		// Only files directly inside a folder named "encodings" qualify, and only if no
		 		// underscore appears anywhere in the full path, so a file named Menu_fr.properties
		 		// is skipped, and so is any file under a folder whose name has an underscore.
		 		if(list[i].getParentFile().getName().equals("encodings")&&
		 		(-1==list[i].getPath().indexOf("_"))){
					scan(list[i]);
				}
			}
	 	}
	}

	public void scan(File properties) {
		try {
			Properties prop=new Properties();
			FileInputStream file = new FileInputStream(properties);
			Enumeration keys;
			String value;
			String key;

			// The whole file is loaded and closed before the keys are walked.
			prop.load(file);
			file.close();
			keys=prop.propertyNames();
			while(keys.hasMoreElements()){
				key=(String)keys.nextElement();
				value=prop.getProperty(key);
				if(((value.indexOf("/")!=-1) &&(value.indexOf(":")==-1)&&(value.indexOf("</")==-1)&&(value.length()<100))){
					_outMenu.writeBytes(key+"\t"+value+"\t"+properties.getPath());
					_outMenu.writeBytes(System.getProperty("line.separator"));
				}
				// One key can go to both reports.
				if(!isInFiles(key))	{
					_outNotUsed.writeBytes(key+"\t"+properties.getPath());
					_outNotUsed.writeBytes(System.getProperty("line.separator"));
				}
			}
		}
		catch(Exception e) {
	 		e.printStackTrace();
		}

	}
	/**
	 * Linear search over every kept line; key menu.open matches a line containing "menu.open" with
	 * its quotes, but not one containing only "menu.open.title".
	 */
	public boolean isInFiles(String value) {
		Enumeration e = _lines.elements();
		String line;
		while(e.hasMoreElements()) {
			line=(String)e.nextElement();
			if(-1!=line.indexOf("\""+value+"\"")){
				return true;
			 }
		}
		return false;
	}

	public static void main(String[] args){
		new ScanProperties();
	}

 	private final String NAME_NOT_USED="c:/ScanNotUsed.txt";
 	private final String NAME_MENU="c:/ScanMenu.txt";


 	/**
 	 * Root folder scanned by both passes.
 	 */
 	private final String PATH="c:/code/nlk";
 	private String _folder=PATH;
 	private RandomAccessFile _outNotUsed;
 	private RandomAccessFile _outMenu;
	private File _currentFolder=new File(_folder);
	private BufferedReader[] _filesBuffered;
	/**
	 * Java lines that contain a double quote, filled by readJavaLines and read by isInFiles.
	 */
	private Vector _lines;
 	/**
 	 * Total of all Java lines read, including lines without quotes.
 	 */
 	private int _countLines;


	private FileFilter _filterJava;
 	private FileFilter _filterProperties;

}
