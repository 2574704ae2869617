package melveRa.translator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ProcessProperties
{
  public static final String PATH_RUNNING = System.getProperty("user.dir");
  public static final String JAR_FILE = "nlk.jar";
  /**
   * All the folder constants use "/" and are relative to the working directory.
   */
  public static final String CVS_PATH = "cvs/Code/";
  public static final String OUT_PATH = "CmapTranslator/";
  public static final String TEMP_PATH = "CmapTranslator/temp/";
  public static final String JAR_PATH = "jar/";
  public static final String FULL_JAR_PATH = TEMP_PATH + JAR_PATH;
  public static final String FOLDER_ZIPS = "CmapTranslator/Export/";
  public static String LOG_FOLDER = "CmapTranslator/log/";
  public static String CODE_ZIP = "Code";
  /**
   * These read LOG_FOLDER when the object is built, so a later change to the static field does not
   * move the logs.
   */
  private final String PROPS_NOT_USED = LOG_FOLDER + "PropsNotUsedLog.txt";
  private final String NAME_MENU = LOG_FOLDER + "ScanMenuLog.txt";
  private final String IMAGES_NOT_USED = LOG_FOLDER + "ImagesNotUsedLog.txt";

  private final String CHANGES = LOG_FOLDER + "ChangesLog.txt";
  private final String NEWEST = LOG_FOLDER + "NewestLog.txt";
  private final String AUTO_TRANSLATES = LOG_FOLDER + "AutoTranslatesLog.txt";

  private Vector _linesJustProp;
  private Vector _linesProp;
  private Vector _linesImages;
  private Vector _toDelete;
  private Vector _languages;
  private FileFilter _filterJava;
  private FileFilter _filterProperties;
  private Hashtable _oldLanguagesFiles;
  public static String PROPERTIES = "properties";
  public static String ZIP_LANGUAGE;
  public static String PROPERTIES_FILE = ".properties";
  private String _parentPath;
  private String _language;
  private String _renameString;
  boolean _fileExist = false;
  String _pathFileLast;

  private RandomAccessFile _propsNotUsedLog, _outMenuLog, _newestLog;
  private RandomAccessFile _changesLog, _autoTranslatesLog;
  private ZipOutputStream _zos;
  private BufferedReader[] _filesBuffered;
  private File _propertiesFolder,
          _javaFolder;
  private int _countLines;
  public static boolean _isLanguage = false;
  public AutoTranslate _autoTranslate;

  /**
   *   Construct the Process with the all the parameters
   * @param language the language given on the command line, or null
   */
  public ProcessProperties(String language) {
    _toDelete = new Vector();
    _languages = new Vector();
    _oldLanguagesFiles = new Hashtable();
    
    System.out.println("Running Process");

    File jarPath = new File(FULL_JAR_PATH);
    File jar = new File(JAR_FILE);

    // The temp tree is always queued for deletion. Unzipped _LAST folders are added later in
    // readProperties.
    _toDelete.add(new File(TEMP_PATH));
    if (!jarPath.exists()) {
      jarPath.mkdir();
    }

    if (!jar.exists()) {
      System.out.println("*************************************");
      System.out.println("ERROR, the " + JAR_FILE + " file doesn't exist");
      System.out.println("*************************************");
      System.exit(0);
    }

    // Order matters. unJar fills _languages and the temp tree, copyProperties creates
    // _autoTranslate that startAuto needs, and the temp folders are deleted only after the zips are
    // built from them.
    printMsg("Charging nlk.Jar", 1);

    printMsg("Working with this languages", 2);
    if (_isLanguage) setLanguage(language);
    unJar(jar.getPath(), FULL_JAR_PATH);

    File cvsPath = new File(TEMP_PATH + CVS_PATH);
    if (!cvsPath.exists()) {
      cvsPath.mkdir();
    }

    printMsg("Processing Properties", 1);
    copyProperties();

    printMsg("Autotranslating", 1);
    _autoTranslate.startAuto();
    closeLogs();


    try {
      printMsg("Making the languages zip files", 1);
      if (_language != null) {
        File file = new File(FOLDER_ZIPS + CODE_ZIP + _language + "/");
        if (!file.exists()) {
          file.mkdirs();
        }
        copy(TEMP_PATH + CODE_ZIP + ".zip", FOLDER_ZIPS + CODE_ZIP + _language + "/" + CODE_ZIP + ".zip");
      } else {
        File file = new File(FOLDER_ZIPS + CODE_ZIP + "/");
        if (!file.exists()) {
          file.mkdirs();
        }
        makeZip(TEMP_PATH + CVS_PATH, FOLDER_ZIPS + CODE_ZIP + "/", null);

        Enumeration languages = _languages.elements();
        while (languages.hasMoreElements()) {
          String language2 = (String) languages.nextElement();
          File file2 = new File(FOLDER_ZIPS + CODE_ZIP + language2 + "/");
          if (!file2.exists()) {
            file2.mkdirs();
          }

          makeZip(TEMP_PATH + CVS_PATH, FOLDER_ZIPS + CODE_ZIP + language2 + "/", language2);
        }
      }
      String imageTypes = "(";
      Enumeration enume = _imageTypes.elements();
      while (enume.hasMoreElements()) {
        String type = (String) enume.nextElement();
        imageTypes += type + ", ";
      }

      // Removes the trailing ", ", giving "(jpg, jpeg, gif, bmp, png)". With no types the text
      // stays "(".
      if(imageTypes.length() > 2){
        imageTypes = imageTypes.substring(0, imageTypes.length() - 2) + ")";
      }


      printMsg("Searching for Images not used " + imageTypes, 1);
      new ScanImages(_linesImages, new File(PATH_RUNNING).getParentFile().getPath(), IMAGES_NOT_USED);
      printMsg("Deleting temporal files", 1);
      deletTemp();
      System.out.println("Done");
    } catch (Exception e) {
      System.out.println("*************************************");
      System.out.println("Exception Making the Zip");
      e.printStackTrace();
    }
  }

  /**
   * Will unJar the file in the given outPath
   * @param jarPath the path of the jar file
   * @param outPath the path of the out folder
   */
  public void unJar(String jarPath, String outPath) {
    try {
      ZipFile zFile = new ZipFile(jarPath);
      Enumeration e = zFile.entries();
      while (e.hasMoreElements()) {
        ZipEntry zEntry = (ZipEntry) e.nextElement();
        if (zEntry.isDirectory()) {
          File dir = insideFolder(outPath, outPath + zEntry.getName());
          if (dir != null) {
            dir.mkdir();
          }
        } else {

          // Set by main when the one argument starts with "_". In that mode the constructor
          // calls setLanguage with that argument alone, so its zip is made beside the default one.
          if(_isLanguage){ //only making the properties file for the given language
            // In language mode PROPERTIES_FILE is the suffix plus ".properties", e.g.
            // "_fr.properties". An entry is kept when its name ends with either string.
            if (!zEntry.getName().endsWith(PROPERTIES_FILE) && !zEntry.getName().endsWith(PROPERTIES)) {
              continue;
            }
            String entry = outPath + zEntry.getName().replace('\\', '/');
            File f = insideFolder(outPath, entry);
            if (f == null) {
              continue;
            }
            f.getParentFile().mkdirs();
            copyInputStream(zFile.getInputStream(zEntry),
                    new BufferedOutputStream(new FileOutputStream(f)));

            
          }else{ //if not is a given language make all languages
            if (!zEntry.getName().endsWith(PROPERTIES_FILE)) {
              continue;
            }
            if(zEntry.getName().indexOf("_")!=-1){ //If is in a new language
              // Takes the text from the last "_" to the last ".", e.g. "Msg_fr.properties" gives
              // "_fr" and "Msg_en_US.properties" gives "_US". setLanguage drops the second one.
              setLanguage(zEntry.getName().substring(zEntry.getName().lastIndexOf("_"), zEntry.getName().lastIndexOf(".")));
            }
            
            String entry = outPath + zEntry.getName().replace('\\', '/');
            File f = insideFolder(outPath, entry);
            if (f == null) {
              continue;
            }
            f.getParentFile().mkdirs();
            copyInputStream(zFile.getInputStream(zEntry),
                    new BufferedOutputStream(new FileOutputStream(f)));
          }
        }
      }
      zFile.close();
    } catch (IOException ioe) {
      System.err.println("Unhandled exception: " + ioe.getMessage());
      ioe.printStackTrace();
    }
  }

  /**
   *  unZiping the given zip file in the outPath
   * @param zipPath the zip string file
   * @param outPath the out folder
   */
  public static void unZip(String zipPath, String outPath) {
    try {
      ZipFile zFile = new ZipFile(zipPath);
      Enumeration e = zFile.entries();

      while (e.hasMoreElements()) {
        ZipEntry zEntry = (ZipEntry) e.nextElement();
        if (zEntry.isDirectory()) {
          File dir = insideFolder(outPath, outPath + zEntry.getName());
          if (dir != null) {
            dir.mkdir();
          }
        } else {
          String entry = outPath + zEntry.getName().replace('\\', '/');
          File f = insideFolder(outPath, entry);
          if (f == null) {
            continue;
          }
          f.getParentFile().mkdirs();
          copyInputStream(zFile.getInputStream(zEntry),
                  new BufferedOutputStream(new FileOutputStream(f)));
        }
      }
      zFile.close();
    } catch (IOException ioe) {
      System.err.println("Unhandled exception: " + ioe.getMessage());
      ioe.printStackTrace();
    }
  }

  /**
   * Returns the file for the given path if it lies inside the folder of outPath, otherwise null
   * @param outPath the out folder prefix
   * @param path the full path of the entry
   */
  private static File insideFolder(String outPath, String path) throws IOException {
    // Appending "_" and taking the parent gives the folder that outPath names when it ends with a
    // separator, or the folder holding outPath when it is a name prefix. For example,
    // "…/Code_fr/Code" checks against "…/Code_fr".
    File folder = new File(outPath + "_").getAbsoluteFile().getParentFile();
    File target = new File(path);
    String folderPath = folder.getCanonicalPath();
    String targetPath = target.getCanonicalPath();
    // Both paths are canonical, so ".." segments in an entry name are resolved before the prefix
    // test. Adding a trailing separator keeps a sibling such as "out2" from matching "out".
    String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
    if (targetPath.equals(folderPath) || targetPath.startsWith(prefix)) {
      return target;
    }
    return null;
  }

  /**
   * Put the name of the new language not used
   * @param language candidate
   */
  public void setLanguage(String language){
    if(_languages.indexOf(language)==-1){ //is not in the languages
      // Strips the leading "_", so "_fr" becomes "fr". The display name is in the JVM's default
      // locale.
      String languageShort = language.substring(1, language.length());
      // "_US" and "_en" files count as the default language, the same rule as isDefault and
      // recurseFiles.
      if(language.indexOf("_US")==-1 && !language.equals("_en")){
        printMsg(getUpperCaseFirst(new Locale(languageShort).getDisplayLanguage()),3);
        _languages.add(language);
      }
    }
  }

  /**
   * word must be non-empty, or substring throws.
   */
  public String getUpperCaseFirst(String word){
    return word.substring(0, 1).toUpperCase() + word.substring(1, word.length());
  }

  /**
   * Copies until read returns -1, then closes both streams. Callers must not reuse them.
   */
  public static void copyInputStream(InputStream in, OutputStream out)
          throws IOException {
    byte[] buffer = new byte[1024];
    int len;
    while ((len = in.read(buffer)) >= 0) {
      out.write(buffer, 0, len);
    }

    in.close();
    out.close();
  }

  /**
   *  Copy the properties files, looking for the properties used in the java files
   */
  public void copyProperties() {

    _propertiesFolder = new File(FULL_JAR_PATH);
    // The Java sources are searched from the parent of the working directory.
    _javaFolder = new File(PATH_RUNNING).getParentFile();
    try {
      new File(LOG_FOLDER).mkdirs();
      initLogs();
      _autoTranslate = new AutoTranslate(_autoTranslatesLog);
      readJavaFiles();
      printMsg("Reading Code", 1);
      readPropertiesFiles();
    } catch (Exception fe) {
      fe.printStackTrace();
    }
  }

  /**
   * Read the java files to search them for properties
   */
  public void readJavaFiles() {
    _linesProp = new Vector();
    _linesImages = new Vector();
    _linesJustProp = new Vector();

    if (!_javaFolder.isDirectory()) {
      System.out.println("/////////////////////////////////////////////");
      System.out.println("EXCEPTION, the path is not a Directory: " + _javaFolder.getAbsolutePath());
      System.out.println("/////////////////////////////////////////////");
    }
    _countLines = 0;
    // Folders whose name contains "temp" are skipped, which keeps the unpacked copies under
    // CmapTranslator/temp out of the scan.
    _filterJava = new FileFilter() {

      public boolean accept(File f1) {
        if (f1.isDirectory()) {
          if (f1.getName().indexOf("temp") != -1) {
            return false;
          }
          return true;
        } else {
          return f1.getName().endsWith("java");
        }

      }

      public String getDescription() {
        return "Java Files (*.java)";
      }
    };

    readJavaLines(_javaFolder);

  }

  /**
   * Start the readin process for the java files
   * @param _javaFolder the directory of files
   */
  public void readJavaLines(File _javaFolder) {
    File[] files = _javaFolder.listFiles(_filterJava);
    _filesBuffered = new BufferedReader[files.length];
    for (int i = 0; i < files.length; i++) {
      if (files[i].isDirectory()) {
        readJavaLines(files[i]);
      } else {
        try {
          RandomAccessFile ins = new RandomAccessFile(files[i], "r");
          String strLine;
          while ((strLine = ins.readLine()) != null) {
            _countLines++;
            if (-1 != strLine.indexOf("\"")) { // Check if is a property
              String line = strLine;
              try{
                // Each pass takes the text between the next pair of quotes. For example, a("x",
                // "y") adds x and y.
                while (line.indexOf("\"") != -1) {
                  line = line.substring(line.indexOf("\"") + 1, line.length());
                  String s = line.substring(0, line.indexOf("\""));
                  line = line.substring(line.indexOf("\"") + 1, line.length());
                  _linesJustProp.add(s);
                }
              }catch(Exception e){ //is multiple lines
                _linesProp.add(strLine);
              }
            }

            boolean isImage = false;
            Enumeration imageType = _imageTypes.elements();
            while(imageType.hasMoreElements()){
              String image = (String)imageType.nextElement();
              // A plain substring test, so any line holding "png" or "gif" anywhere counts as an
              // image line.
              if (-1 != strLine.indexOf(image)) { // Check if is a image
                isImage = true;
              }
            }

            if (isImage) {
              _linesImages.add(strLine);
            }
          }

          ins.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Start the readin process for the properties files
   */
  public void readPropertiesFiles() {
    if (!_propertiesFolder.isDirectory()) {
      System.out.println("/////////////////////////////////////////////");
      System.out.println("EXCEPTION, the path is not a Directory");
      System.out.println("/////////////////////////////////////////////");
    }

    _filterProperties = new FileFilter() {

      public boolean accept(File f1) {
        if (f1.isDirectory()) {
          return true;
        } else {
          return f1.getName().endsWith(ProcessProperties.PROPERTIES);
        }
      }

      public String getDescription() {
        return "Properties Files (*.properties)";
      }
    };
    readProperties(_propertiesFolder);
  }

  /**
   * Read All the properties files verifing if they are used and/or if the are in the new zip
   * @param propsFolder
   */
  public void readProperties(File propsFolder) {
    // Only the first call finds Code.zip; it renames it to the _LAST zip, so the recursive calls
    // below skip this block. _languages must already be filled by unJar.
    Enumeration langEnum = _languages.elements();
    while (langEnum.hasMoreElements()) {
      String language = (String) langEnum.nextElement();
      ZIP_LANGUAGE = FOLDER_ZIPS + CODE_ZIP + language + "/" + CODE_ZIP + ".zip";
      _pathFileLast = FOLDER_ZIPS + CODE_ZIP + language + "/" + CODE_ZIP;
      File lastFile = new File(ZIP_LANGUAGE);
      if (lastFile.exists()) {
        File lastZipFile = new File(FOLDER_ZIPS + CODE_ZIP + language + "/" + CODE_ZIP + "_LAST.zip");
        if (lastZipFile.exists()) { //Changin the last saved
          lastZipFile.delete();
        }
        // Gives "…/Code_fr/Code_fr_LAST.zip" for "_fr". The parent folder of this name is the
        // one scanLanguageLast searches.
        _renameString = ZIP_LANGUAGE.replaceAll(".zip", language + "_LAST.zip");
        File file = new File(_renameString);
        _oldLanguagesFiles.put(language, _renameString);
        if (file.exists()) {
          file.delete();
        }
        lastFile.renameTo(file);
        // Zip entries start with "/Code/", so unzipping into "…/Code_fr/Code" puts files under
        // "…/Code_fr/Code/Code/". scanLanguageLast rebuilds that same path.
        String folderString = lastFile.getPath().replaceAll(".zip","");
        unZip(_renameString, folderString);
        _toDelete.add(new File(folderString));
      }
    }
    String firstPath = null;

    File[] files = propsFolder.listFiles(_filterProperties);
    for (int i = 0; i < files.length; i++) {
      if (files[i].isDirectory()) {
        readProperties(files[i]);
      } else {
        // A default file sits in an "encodings" folder and has no underscore in its name. Every
        // other properties file with an underscore in its name is treated as a language file.
        if (files[i].getParentFile().getName().equals("encodings") && -1 == files[i].getName().indexOf("_")) {
          // firstPath is local to this call, so the output folder is made once per scanned folder,
          // before the first file in it is written.
          if (firstPath == null) {
            firstPath = propsFolder.getPath();            
            File parentFile = files[i].getParentFile();
            String path = parentFile.getPath().substring(FULL_JAR_PATH.length(), parentFile.getPath().length());
            path = TEMP_PATH + CVS_PATH + path;
            if(!new File(path).exists()){
              new File(path).mkdirs();
            }
          }
          scan(files[i]);
        } else if (-1 != files[i].getName().indexOf("_")) {
           if(firstPath == null){
             firstPath = propsFolder.getPath();
             File parentFile = files[i].getParentFile();
             String path = parentFile.getPath().substring(FULL_JAR_PATH.length(), parentFile.getPath().length());
             path = TEMP_PATH + CVS_PATH + path;
             if(!new File(path).exists()){
               new File(path).mkdirs();
             }
           }
          String language = getLanguage(files[i].getName());
          if (_oldLanguagesFiles.get(language) != null) {
            scanLanguageLast(files[i], language);
          } else {
            scanLanguage(files[i], language);
          }
        }
      }
    }
  }

  /**
   * Scan the all properties files to detect the properties that are used or not in the java code
   * making a new properties file in the cvs folder with the right ones
   * @param propertiesFile
   */
  public void scan(File propertiesFile) {
    try {
      // Strips the FULL_JAR_PATH prefix. For example, "CmapTranslator/temp/jar/a/b.properties"
      // becomes "a/b.properties", which is then placed under the cvs output folder.
      String fileSource = propertiesFile.getPath().substring(FULL_JAR_PATH.length(), propertiesFile.getPath().length());

      Properties langProperties = new Properties();
      FileOutputStream fileOut = new FileOutputStream(TEMP_PATH + CVS_PATH + fileSource);

      Properties englishProperties = new Properties();
      //get english proprties file
      FileInputStream fileIn = new FileInputStream(propertiesFile);
      englishProperties.load(fileIn);
      fileIn.close();

      Enumeration keys = englishProperties.propertyNames();

      while (keys.hasMoreElements()) {
        String key = (String) keys.nextElement();
        String property = englishProperties.getProperty(key);

        // Values that contain "/", have no ":" or "</", and are under 100 characters are logged as
        // menu names.
        if (property.indexOf("/") != -1 &&
                property.indexOf(":") == -1 && property.indexOf("</") == -1 && property.length() < 100) {
          // Written in UTF-8, as the translations in the other logs.
          _outMenuLog.write((key + "\t" + property + "\t" + propertiesFile.getPath()).getBytes("UTF-8"));
          _outMenuLog.writeBytes(System.getProperty("line.separator"));
        }

        // Keys not found in the Java code are only logged. Used keys are copied with their value.
        if (!isInFiles(key)) {
          _propsNotUsedLog.writeBytes(key + "\t" + propertiesFile.getPath());
          _propsNotUsedLog.writeBytes(System.getProperty("line.separator"));
        } else {
          langProperties.setProperty(key, property);
        }
      }

      langProperties.store(fileOut, "---No Comment---");
      fileOut.close();
    } catch (Exception fe) {
      fe.printStackTrace();
    }
  }

  /**
   * Scan the all new languages that are not in the last (most recent) zip saved, making the language properties file in the cvs folder
   * @param propertiesFile
   * @param language
   */
  public void scanLanguage(File propertiesFile, String language) {
    try {
      String fileSource = propertiesFile.getPath().substring(FULL_JAR_PATH.length(), propertiesFile.getPath().length());
      Properties langProperties = new Properties();
      FileOutputStream fileOut = new FileOutputStream(TEMP_PATH + CVS_PATH + fileSource);

      Properties englishProperties = new Properties();
      FileInputStream fileIn = new FileInputStream(propertiesFile);
      englishProperties.load(fileIn);
      fileIn.close();

      Enumeration keys = englishProperties.propertyNames();

      while (keys.hasMoreElements()) {
        String key = (String) keys.nextElement();
        String property = englishProperties.getProperty(key);

        if (property.indexOf("/") != -1 &&
                property.indexOf(":") == -1 && property.indexOf("</") == -1 && property.length() < 100) {
          _outMenuLog.write((key + "\t" + property + "\t" + propertiesFile.getPath()).getBytes("UTF-8"));
          _outMenuLog.writeBytes(System.getProperty("line.separator"));
        }

        if (!isInFiles(key)) {
          _propsNotUsedLog.writeBytes(key + "\t" + propertiesFile.getPath());
          _propsNotUsedLog.writeBytes(System.getProperty("line.separator"));
        } else {
          langProperties.setProperty(key, property);
        }
      }

      langProperties.store(fileOut, "---No Comment---");
      fileOut.close();
    } catch (Exception fe) {
      fe.printStackTrace();
    }
  }

  /**
   * Scan ad compare the old language properties files with the newest to verify which properties were change or not , making a new files with the properties are in the last one but in the cvs folder
   * @param propertiesFile
   * @param language
   */
  public void scanLanguageLast(File propertiesFile, String language) {
    try {
      String fileSource = propertiesFile.getPath().substring(FULL_JAR_PATH.length(), propertiesFile.getPath().length());

      Properties langProperties = new Properties();
      FileOutputStream fileOut = new FileOutputStream(TEMP_PATH + CVS_PATH + fileSource);

      Properties newLanguageProperties = new Properties();

      //get Language proprties file
      FileInputStream fileIn1 = new FileInputStream(propertiesFile);
      newLanguageProperties.load(fileIn1);
      fileIn1.close();

      //get the default proprties file next to the language file
      Properties newLanguageProperties1 = new Properties();

      // With no default file next to the language file, or none in the past zip, the file is
      // written by scanLanguage as on a first run.
      String newlang = getDefault(propertiesFile.getPath(), language);
      if (newlang == null) {
        fileOut.close();
        scanLanguage(propertiesFile, language);
        return;
      }
      FileInputStream newLang = new FileInputStream(new File(newlang));
      newLanguageProperties1.load(newLang);
      newLang.close();

      //get the default proprties file from the past zip
      Properties oldLangProperties = new Properties();
      File file = new File((String) _oldLanguagesFiles.get(language));
      // Mirrors the layout made by unZip above: the _LAST zip's folder, then "/Code/Code/",
      // then the path relative to the jar folder.
      String oldlang = getDefault(file.getParentFile().getPath() + "/" + CODE_ZIP + "/" + CODE_ZIP + "/" +
              fileSource, language);

      if (oldlang == null) {
        fileOut.close();
        scanLanguage(propertiesFile, language);
        return;
      }
      FileInputStream oldLang = new FileInputStream(oldlang);
      oldLangProperties.load(oldLang);
      oldLang.close();

      Enumeration keys = newLanguageProperties.propertyNames();

      while (keys.hasMoreElements()) {
        String key = (String) keys.nextElement();
        String property = newLanguageProperties.getProperty(key);

        if (property.indexOf("/") != -1 &&
                property.indexOf(":") == -1 && property.indexOf("</") == -1 && property.length() < 100) {
          _outMenuLog.write((key + "\t" + property + "\t" + propertiesFile.getPath()).getBytes("UTF-8"));
          _outMenuLog.writeBytes(System.getProperty("line.separator"));
        }

        if (!isInFiles(key)) {
          _propsNotUsedLog.writeBytes(key + "\t" + propertiesFile.getPath());
          _propsNotUsedLog.writeBytes(System.getProperty("line.separator"));
        } else {
          // A translation is kept only when the default text for the key is equal in the old and
          // new default files. A changed default blanks the value and logs it as CHANGED.
          if (oldLangProperties.getProperty(key) != null && newLanguageProperties1.getProperty(key) != null) { //Test if the English support was change
            if (oldLangProperties.getProperty(key).equals(newLanguageProperties1.getProperty(key))) {
              langProperties.setProperty(key, property);
              _autoTranslate.addTextVectorLanguage(oldLangProperties.getProperty(key), property, language);
            } else {
              langProperties.setProperty(key, ""); //The translation has to be redone
              _autoTranslate.addNewEntry(newlang, key, newLanguageProperties1.getProperty(key));
              _changesLog.writeBytes("CHANGED: " + TEMP_PATH + CVS_PATH + fileSource + "/" + key);
              _changesLog.writeBytes(System.getProperty("line.separator"));
            }
          } else if (oldLangProperties.getProperty(key) == null && newLanguageProperties1.getProperty(key) != null) { //If is new
            langProperties.setProperty(key, "");
            _autoTranslate.addNewEntry(newlang, key, newLanguageProperties1.getProperty(key));
            _newestLog.writeBytes("NEW: " + TEMP_PATH + CVS_PATH + fileSource + "/" + key);
            _newestLog.writeBytes(System.getProperty("line.separator"));
          }
        }
      }

      langProperties.store(fileOut, "---No Comment---");
      fileOut.close();
    } catch (Exception fe) {
      fe.printStackTrace();
    }
  }

  /**
   * Initi the log files
   */
  public void initLogs() {
    try {

      _propsNotUsedLog = new RandomAccessFile(PROPS_NOT_USED, "rw");
      // A "rw" RandomAccessFile keeps old content, so each log is truncated to start empty on
      // every run.
      _propsNotUsedLog.setLength(0);

      _changesLog = new RandomAccessFile(CHANGES, "rw");
      _changesLog.setLength(0);

      _autoTranslatesLog = new RandomAccessFile(AUTO_TRANSLATES, "rw");
      _autoTranslatesLog.setLength(0);

      _outMenuLog = new RandomAccessFile(NAME_MENU, "rw");
      _outMenuLog.setLength(0);

      _newestLog = new RandomAccessFile(NEWEST, "rw");
      _newestLog.setLength(0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Close the log files
   */
  public void closeLogs() {
    try {
      printMsg("Writing Logs Files", 1);
      _propsNotUsedLog.close();
      _changesLog.close();
      _autoTranslatesLog.close();
      _outMenuLog.close();
      _newestLog.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /***
   * Check in all the java files if there is a reference like the given one
   * @param strLine
   */
  public boolean isInFiles(String strLine) {
    // Keys starting with "html" always count as used, whatever the Java code holds.
    if (strLine.startsWith("html")) {
      return true;
    }

    if (_linesJustProp.indexOf(strLine) != -1) { // Check if is a property
      return true;
    }

    Enumeration elements = _linesProp.elements();
    while (elements.hasMoreElements()) {
      String string = (String) elements.nextElement();

      // Matches the key only with quotes on both sides, so a key that is just part of a longer
      // literal does not count.
      if (-1 != string.indexOf("\"" + strLine + "\"")) {
        return true;
      }
    }
    return false;
  }

  /**
   * Making the zip file of the sourcePath in the dest folder
   * @param sourcePath the givn path of the files to make a zip
   * @param destFolder the path of the zip
   * @param language the language to include, or null for the default files only
   */
  public void makeZip(String sourcePath, String destFolder, String language) throws IOException, FileNotFoundException {

    File right = new File(sourcePath);

    // _parentPath and _zos are fields, so makeZip cannot be nested or run twice at once on one
    // instance.
    _parentPath = right.getParent();
    _zos = new ZipOutputStream(new FileOutputStream(destFolder + right.getName() + ".zip"));
    recurseFiles(right, language);
    _zos.close();

  }

  private void recurseFiles(File baseSource, String language)
          throws IOException, FileNotFoundException {
    if (baseSource.isDirectory()) {
      String files[] = baseSource.list();

      if (files != null) {
        for (int i = 0; i < files.length; i++) {
          recurseFiles(new File(baseSource, files[i]), language);
        }
      }
    } else {
      if (language != null) {
        // Adds a file when its name contains the language suffix, has no underscore at all, or
        // contains "_US" or "_en". So every language zip also carries the default files.
        if (-1 != baseSource.getName().indexOf(language) || -1 == baseSource.getName().indexOf("_") ||
                -1 != baseSource.getName().indexOf("_US") || -1 != baseSource.getName().indexOf("_en")) {
          FileInputStream fileIn = new FileInputStream(baseSource);
          BufferedInputStream in = new BufferedInputStream(fileIn);
          byte[] data = new byte[1024];
          int count;
          // The name is the path minus the parent of sourcePath, so it starts with a separator.
          // For example, "…/cvs/Code/x.properties" becomes "/Code/x.properties".
          ZipEntry entry = new ZipEntry(
                  baseSource.toString().
                  substring(_parentPath.length(), baseSource.toString().length()));
          _zos.putNextEntry(entry);
          while ((count = in.read(data)) >= 0) {
            _zos.write(data, 0, count);
          }
          in.close();
          _zos.closeEntry();
        }
      } else {
        if (-1 == baseSource.getName().indexOf("_") || -1 != baseSource.getName().indexOf("_US") || -1 != baseSource.getName().indexOf("_en")) {
          FileInputStream fis = new FileInputStream(baseSource);
          BufferedInputStream in = new BufferedInputStream(fis);
          byte[] data = new byte[1024];
          int count;

          ZipEntry entry = new ZipEntry(
                  baseSource.toString().
                  substring(_parentPath.length(), baseSource.toString().length()));

          _zos.putNextEntry(entry);

          while ((count = in.read(data)) >= 0) {
            _zos.write(data, 0, count);
          }

          in.close();
          _zos.closeEntry();
        }
      }
    }
  }

  /**
   * Make a copy from the fromString file to the toString file
   * @param fromString path to copy
   * @param toString path to write
   */
  public static void copy(String fromString, String toString) {
    FileInputStream fromFile = null;
    FileOutputStream toFile = null;

    try {
      File fromFileFile = new File(fromString);
      // A missing source file leaves the destination untouched and reports nothing. Errors while
      // closing are ignored.
      if(fromFileFile.exists()){
        fromFile = new FileInputStream(fromString);
        toFile = new FileOutputStream(toString);
        byte[] buffer = new byte[4096];
        int bytes_read;

        while ((bytes_read = fromFile.read(buffer)) != -1) {
          toFile.write(buffer, 0, bytes_read);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }



    if (fromFile != null) {
      try {
        fromFile.close();
      } catch (IOException e) {
        ;
      }
    }
    if (toFile != null) {
      try {
        toFile.close();
      } catch (IOException e) {
        ;
      }

    }
  }

  /**
   * delete the temporal folder and all the sub folders
   */
  public void deletTemp() {
    Enumeration elements = _toDelete.elements();
    while (elements.hasMoreElements()) {
      File file = (File) elements.nextElement();
      deleteFolder(file);
    }
  }

  /**
   * checking for files to delet inside the file
   * @param filePath file or folder path to delet all the content
   */
  public static void deleteFolder(File filePath) {
    try {
      // Children are removed first because File.delete does not remove a folder that is not empty.
      if (filePath.exists()) {
        File[] files = filePath.listFiles();
        for (int i = 0; i < files.length; i++) {
          if (files[i].isDirectory()) {
            deleteFolder(files[i]);
          } else {
            files[i].delete();
          }
        }
        //delete the parent folder
        filePath.delete();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Return the language sufix from a File path
   * @param name the name of the language properties file
   * @return String the sufix
   */
  public String getLanguage(String name) {
    // Takes the first underscore plus two characters, e.g. "Msg_fr_FR.properties" gives "_fr". The
    // name must contain "_" with at least two characters after it.
    return name.substring(name.indexOf("_"), name.indexOf("_") + 3);
  }

  /**
   * Verify if the file is the default language
   * @param pathFile
   * @return boolean
   */
  public boolean isDefault(String pathFile) {

    // Same default rule as recurseFiles: "_US", "_en" or no underscore at all.
    if (pathFile.indexOf("_US") != -1) {
      return true;
    }
    if (pathFile.indexOf("_en") != -1) {
      return true;
    }
    if (pathFile.indexOf("_") == -1) {
      return true;
    }

    return false;
  }

  /**
   * Get the default file from a current path (like languages extra)
   * @param pathToChange
   * @param sufix
   * @return String file default
   */
  public static String getDefault(String pathToChange, String sufix) {
    // Paths are joined with "/", as in the path constants.
    String parentStr = new File(pathToChange).getParentFile().getPath();
    String encodingsStr = new File(pathToChange).getName();

    // Tries the name with the suffix removed, then with "_us", then with "_en_US". For example,
    // "Msg_fr.properties" gives "Msg.properties", "Msg_us.properties" and "Msg_en_US.properties".
    // replaceAll treats sufix as a regex and replaces every match.
    String first = parentStr + "/" + encodingsStr.replaceAll(sufix, "");
    if (new File(first).exists()) {
      return first;
    }
    String second = parentStr + "/" + encodingsStr.replaceAll(sufix, "_us");
    if (new File(second).exists()) {
      return second;
    }
    String third = parentStr + "/" + encodingsStr.replaceAll(sufix, "_en_US");
    if (new File(third).exists()) {
      return third;
    }
    return null;
  }

  /**
   * This methos prints messages to the console
   * @param msg
   * @param type
   */
  public void printMsg(String msg, int type) {
    // Types other than 1, 2 and 3 print nothing.
    switch (type) {
      case 1: {
        System.out.println("   " + msg + "...");
        break;
      }
      case 2: {
        System.out.println("   " + msg + ": ");
        break;
      }
      case 3: {
        System.out.println("   -------" + msg );
        break;
      }

    }

  }

  public static void main(String[] args) {
    String language = null;
    // With any number of arguments other than one, every language found in the jar is processed.
    if(args.length == 1){
      language = args[0];
      if(language.startsWith("_")){
        PROPERTIES_FILE = language+".properties";
        _isLanguage = true;
      }
    }
   
    ProcessProperties props = new ProcessProperties(language);
  }
  // Filled when the class loads, so ScanImages started by itself reads the same list.
  public static Vector _imageTypes = new Vector();
  static {
    _imageTypes.add("jpg");
    _imageTypes.add("jpeg");
    _imageTypes.add("gif");
    _imageTypes.add("bmp");
    _imageTypes.add("png");
  }
  private final String JPG = "jpg";
  private final String JPEG = "jpeg";
  private final String GIF = "gif";
  private final String BMP = "bmp";
  private final String PNG = "png";
}
