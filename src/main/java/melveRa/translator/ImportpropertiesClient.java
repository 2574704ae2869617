/*
 * Brings a translated code zip into the user's local ../data/Code.zip. It copies the export zip
 * for the language named in CmapTranslator.lax into ../data/Import/, unzips the user's Code.zip,
 * merges the translated properties into ../data/Code/nlk/, and builds the zip again through Zip.
 * runImport walks the unzipped import tree: it copies whole new encodings folders and any missing
 * files, and sends language files to copyProperties. copyProperties merges keys, then overwrites
 * the base file with the ProcessProperties.getDefault file. deletTemp removes the queued temporary
 * trees and base files only after Zip has run.
 */
package melveRa.translator;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * ImportpropertiesClient.java.
 * Import the properties into the local code folder and zip it again
 */

public class ImportpropertiesClient {

  /**
   * ImportpropertiesClient.
   * Prepares the import folders, imports the properties of every language folder
   * and zips the resulting code
   */
  public ImportpropertiesClient() {

    try{
      // System.exit(0) ends the JVM quietly with status zero, so a missing .lax file, export zip
      // or user zip stops everything, including the import phase.
      if(!new File(PROP_FILE).exists()){
          System.exit(0);
      }
      Properties file=new Properties();
      FileInputStream fisFile=new FileInputStream(PROP_FILE);
      file.load(fisFile);
      fisFile.close();
      // The lax.command.line.args value is used as the language folder name, and the import loop
      // handles it only if it starts with an underscore. Example: "_es" gives ../data/Import/_es
      // and ../data/Export/Code_es/Code.zip.
      String value=(String)file.get(PROP_FILE_KEY);

      File imp=new File(INPUT_FILES_FOLDER+value);
      imp.mkdirs();

      File code=new File(INPUT_FOLDER_CODES+"Code"+value+"/Code.zip");
      if(!code.exists()){
        System.exit(0);
      }
      // The copy is named Code.zip, while the import loop looks for ProcessProperties.CODE_ZIP
      // plus ".zip"; it finds this copy only when that constant is "Code".
      ProcessProperties.copy(code.getPath(),imp.getPath()+"/Code.zip");

      File codeUser=new File(FILE_USER);
      if(!codeUser.exists()){
        System.exit(0);
      }
      else{
        // The user zip is unzipped into ../data/, and it must produce ../data/Code/, the folder
        // that OUTPUT_FILES_FOLDER points into.
        ProcessProperties.unZip(codeUser.getPath(),codeUser.getParentFile().getPath()+"/");
        if(!new File(FOLDER_USER).exists()){
          throw new Exception("The file "+FILE_USER+" could not be unzipped");
        }
      }

    }
    catch(Exception ep){
      ep.printStackTrace();
      return;
    }

    // Runs only when the preparation above succeeded, so the user's zip is never replaced by a
    // missing or partial folder.
    try {

       File f = new File(CHANGES);

       if (!f.getParentFile().exists()) {
         f.getParentFile().mkdirs();
       }

       _changesLog = new RandomAccessFile(CHANGES, "rw");
       // The log is emptied for this run. In this class it records the absolute path of each file
       // that runImport copies into the output tree.
       _changesLog.setLength(0);

       _filter = new FileFilter() {
         public boolean accept(File pathname) {
           if (pathname.isDirectory()) {
             return true;
           }
           if (pathname.getName().endsWith(".properties")) {
             return true;
           }
           return false;
         }

         public String getDescription() {
           return "Text File (*.properties)";
         }
       }
       ;

       _importFolder = INPUT_FILES_FOLDER;
       File importFolderFile = new File(_importFolder);
       File[] files = importFolderFile.listFiles();

       if (files.length == 0) {
         System.out.println(" ERROR:");
         System.out.println(" There are not folder in the " + INPUT_FILES_FOLDER +
                            " folder");
         System.out.println(
             " You have to create a folder called _es if the labguage you want to import is Spanish");
         System.out.println("");
         return;
       }

       for (int k = 0; k < files.length; k++) {
         _language = files[k].getName();

         if (!_language.startsWith("_")) {
           System.out.println("");
           System.out.println(" ERROR:");
           System.out.println(" The folder " + _language +
                              " doesn't has the name as the program requires");
           System.out.println(
               " The name has to be _es if the file inside is the zip code with the encodings in Spanish");
           System.out.println(" or _it if is in Italian");
           System.out.println("");

           continue;
         }

         File zipFile = new File(files[k].getPath() + "/" + ProcessProperties.CODE_ZIP + ".zip");
         // A language folder without the zip skips the walk, but it still reaches the archiving
         // steps below.
         if (zipFile.exists()) {
           ProcessProperties.unZip(zipFile.getPath(), zipFile.getParentFile().getPath() + "/");
           _toDelete.add(new File(files[k].getPath() + "/" + ProcessProperties.CODE_ZIP));
           _inFolder = files[k].getPath() + "/" + ProcessProperties.CODE_ZIP + "/nlk/";
           runImport(new File(_inFolder));
         }

         Date dt = new Date();
         String folderName = DateFormat.getDateInstance().format(dt).replace(' ',
             '-').replaceAll(",", "");
         int systemIndex = 1;
         File zipdt = new File(INPUT_FILES_FOLDER + _language + "/" + folderName);
         while (zipdt.exists()) {
           systemIndex++;
           zipdt = new File(INPUT_FILES_FOLDER + _language + "/" + folderName + "-" + (new Integer(systemIndex)).toString());
         }

         zipdt.mkdirs();
         ProcessProperties.copy(zipFile.getPath(),
                                zipdt.getPath() + "/" + zipFile.getName());
         File zipTest = new File(zipdt.getPath() + "/" + zipFile.getName());
         if (zipTest.exists()) {
           zipFile.delete();
         }

       }

       // runImport has finished every write to the log by this point. copyFiles needs the log
       // open, so it cannot be used after this line.
       _changesLog.close();

       // The old user zip is removed before Zip builds from ../data/Code/. The working trees are
       // deleted only after zipping; the dated copies under INPUT_FILES_FOLDER are kept.
       new File(FILE_USER).delete();

       new Zip(FOLDER_USER);

       // These two folders are queued after Zip has run. The base files queued by copyProperties,
       // which Zip has already packed, are deleted in the same pass.
       _toDelete.add(new File(FOLDER_USER));
       _toDelete.add(new File(INPUT_FOLDER_CODES));
       deletTemp();
     }
     catch (Exception e) {
       e.printStackTrace();
     }
  }

  public void copyFiles(){
    try{
      // Each key of _toCopy is a source path and its value a destination path. The pairs are
      // copied in Hashtable order, which is not fixed, and each pair is printed and logged. An
      // exception stops the remaining pairs.
      Enumeration enumCopy=_toCopy.keys();
      while(enumCopy.hasMoreElements()){
        String origen=(String) enumCopy.nextElement();
        String desti=(String)_toCopy.get(origen);
        ProcessProperties.copy(origen,desti);
        System.out.println(origen+" "+desti);
        _changesLog.writeBytes(origen+" "+desti);
        _changesLog.writeBytes(System.getProperty("line.separator"));

      }
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }

  /**
   * copyFolder.
   * recursive method that copy the files and folders
   * to the same position in the destiny folder
   * @param source File
   * @param destination File1
   */

  public static void copyFolder(File source, File destination){
          // Nothing happens when source is not a directory. mkdirs also creates any missing
          // parents, and subfolders are copied by recursion.
          if(source.isDirectory()){
              if(!destination.exists())
                  destination.mkdirs();
              File[] files=source.listFiles();
              for(int k=0;k<files.length;k++)
              {
                  if(files[k].isDirectory())
                      copyFolder(files[k],new File(destination+"/"+files[k].getName()));
                  else
                      ProcessProperties.copy(files[k].getAbsolutePath(),destination+"/"+files[k].getName());
              }
          }
  }

  /**
   *runImport.
   * recursive method that run the directories and all its subdirectories and files looking
   * the way to compare the file
   * @param importFile it's a file which can be a directory or not
   */

  public void runImport(File importFile){

    File[] files=importFile.listFiles(_filter);

    for(int k=0;k<files.length;k++){

      if(files[k].isDirectory()==true){
        String cadDiff=files[k].getPath().substring(_inFolder.length(),files[k].getPath().length());

        // A whole encodings folder is copied only when none of its entries carries the language
        // and the output folder is absent. The recursive call below then revisits the copied
        // files, but the file branch copies only files that are missing, so they stay as they are.
        if(isNewModule(files[k])){
          if(files[k].getName().equals("encodings")){
            if(!existsFolder(_outFolder+cadDiff))
              copyFolder(files[k],new File(_outFolder+cadDiff));
          }
        }
        // Creates the mirror folder when copyFolder did not; parents already exist because they
        // are visited first.
        if(!new File(_outFolder+cadDiff).exists()){
          new File(_outFolder+cadDiff).mkdir();

        }
        runImport(files[k]);
      }
      else{
        if(files[k].getParentFile().getName().equals("encodings")&&files[k].getName().indexOf(_language)>=0){
          String cadDiffx=files[k].getPath().substring(_inFolder.length(),files[k].getPath().length());
          copyProperties(_inFolder+cadDiffx,_outFolder+cadDiffx);

        }
        else{
          try{
            // Files are copied only when absent from the output tree, so existing local files are
            // never overwritten. The catch is per file, so one failure does not stop the walk.
            String c_diff=files[k].getPath().substring(_inFolder.length(),files[k].getPath().length());
            File file=new File(_outFolder+c_diff);
            if(!file.exists()){
              ProcessProperties.copy(files[k].getPath(),_outFolder+c_diff);
              _changesLog.writeBytes(file.getAbsolutePath());
              _changesLog.writeBytes(System.getProperty("line.separator"));
            }
          }
          catch(Exception e){
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * existsFolder.
   *  verify if the folder exists
   * @param cad String
   * @return boolean
   */

  public boolean existsFolder(String cad){
    // Returns true for a plain file as well as for a folder.
    if(new File(cad).exists())
        return true;
   return false;
  }

  /**
   * isNewModule.
   * Verify if the properties is a new module and is not necessary to compare
   * @param file File
   * @return boolean
   */
  public boolean isNewModule(File file){

    // The listing goes through _filter, so subfolders count too. Example: an encodings folder
    // holding only Labels.properties is new for "_es"; adding Labels_es.properties makes it not
    // new. An empty folder is new.
    File fileList[] = file.listFiles(_filter);
    boolean valog = true;

    for (int m = 0; m < fileList.length; m++) {
      if (fileList[m].getName().indexOf(_language) >= 0) {
        valog = false;
      }
    }
    return valog;
  }

  /**
   *copyProperties.
   * comparate two properties files and copy the differences
   * @param cad_pr1 String
   * @param cad_pr2 String1
   */

  public void copyProperties(String cad_pr1, String cad_pr2){
    try{
      // Same path parsing as the server import: "app/encodings/Labels_es.properties" gives cadBase
      // "app/encodings/Labels.properties".
      String cadDiff=cad_pr1.substring(_inFolder.length(),cad_pr1.length());
      String cast=cadDiff.substring(0,cadDiff.lastIndexOf("_"));
      String cadSte=cadDiff.substring(cadDiff.lastIndexOf("_")+3,cadDiff.length());
      String cadBase=cast+cadSte;

      Properties properties_pr1=new Properties();
      FileInputStream fis_origen=new FileInputStream(cad_pr1);
      try{
        properties_pr1.load(fis_origen);
      }
      finally{
        fis_origen.close();
      }
      Properties properties_actual=new Properties();
      String cadDef=ProcessProperties.getDefault(cad_pr1,_language);

      if(cadDef==null){
        return;
      }

      FileInputStream fisDef=new FileInputStream(cadDef);
      try{
        properties_actual.load(fisDef);
      }
      finally{
        fisDef.close();
      }
      Properties properties_pr2=new Properties();
      // Here the base file comes from the user's unzipped code, not from a shared tree.
      FileInputStream fis_pr2=new FileInputStream(ImportpropertiesClient.OUTPUT_FILES_FOLDER+cadBase);
      try{
        properties_pr2.load(fis_pr2);
      }
      finally{
        fis_pr2.close();
      }

      String str=cadDef.replaceAll(".properties","copy.properties");

      // For a new target, the imported file is copied as is, and the base file is replaced by the
      // getDefault file.
      if(!new File(cad_pr2).exists()){
        ProcessProperties.copy(cad_pr1,cad_pr2);
        new File(ImportpropertiesClient.OUTPUT_FILES_FOLDER+cadBase).delete();
        File file=new File(ImportpropertiesClient.OUTPUT_FILES_FOLDER+cadBase);
        if(!file.getParentFile().exists())
          file.mkdirs();
        ProcessProperties.copy(cadDef,ImportpropertiesClient.OUTPUT_FILES_FOLDER+cadBase);
      }
      else{
        // The target is backed up and loaded before the stream below truncates it.
        ProcessProperties.copy(cad_pr2,str);
        Properties properties_pr2Copia=new Properties();
        FileInputStream fis_pr2Copia=new FileInputStream(cad_pr2);
        properties_pr2Copia.load(fis_pr2Copia);

        fis_pr2Copia.close();

        Properties properties_act=new Properties();


        FileOutputStream fos_pr2=new FileOutputStream(cad_pr2);
        Enumeration enumPr=properties_pr1.propertyNames();

        // When the target and base both have a key and base equals the default value, the imported
        // value is taken if it matches the target; otherwise the user's target value is kept. A
        // base that differs from the default gives an empty value, with no log line. Keys missing
        // from the target take the imported value, and keys only in the target are dropped.
        while(enumPr.hasMoreElements()){
          String llave=(String)enumPr.nextElement();


          if(properties_pr2Copia.getProperty(llave)!=null){


            if(properties_pr2.getProperty(llave)!=null){
              if(properties_pr2.getProperty(llave).equals(properties_actual.getProperty(llave))){

                if(properties_pr2Copia.getProperty(llave).equals(properties_pr1.getProperty(llave))){
                  properties_act.setProperty(llave,properties_pr1.getProperty(llave));
                }
                else{
                  // Example: base "Open", default "Open", target "Abrir archivo", imported
                  // "Abrir": the local "Abrir archivo" is kept.
                  properties_act.setProperty(llave,properties_pr2Copia.getProperty(llave));
                }
              }
              else{
                properties_act.setProperty(llave,"");
              }
            }

          }
          else{
            properties_act.setProperty(llave,properties_pr1.getProperty(llave));
          }


        }
        new File(str).delete();
        fos_pr2.close();
        FileOutputStream fos_comp=new FileOutputStream(cad_pr2);
        properties_act.store(fos_comp,"---No Comment---");
        fos_comp.close();

        // The base file is queued for deletion and then overwritten with the getDefault file. Zip
        // runs before deletTemp, so the built zip contains this copy.
        File file=new File(ImportpropertiesClient.OUTPUT_FILES_FOLDER+cadBase);
        _toDelete.add(file);
        ProcessProperties.copy(cadDef,ImportpropertiesClient.OUTPUT_FILES_FOLDER+cadBase);

      }
    }
    catch(Exception e){
      System.out.println("ERROR in the process "+e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * deletTemp.
   * delete the files created
   */
  public void deletTemp(){
    try{
      Enumeration enumD=_toDelete.elements();
      while(enumD.hasMoreElements()){
        File file=(File)enumD.nextElement();
        // Checks for a directory because _toDelete also holds single base files from
        // copyProperties.
        if(file.isDirectory())
          deleteFolder(file);
        else
          file.delete();
      }
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }

  /**
   * deleteFolder, delete recursively the folders and its sub folders
   * @param folder File
   */
  public static void deleteFolder(File folder) {
     try {
        if (folder.exists()) {
           // Children are removed depth-first because File.delete fails on a non-empty directory;
           // a missing folder is a no-op.
           File []files = folder.listFiles();
           for(int i=0;i < files.length;i++) {
              if(files[i].isDirectory()) {
                 deleteFolder(files[i]);
              }
              else {
                 files[i].delete();
              }
           }
           folder.delete();
       }
     }
     catch (SecurityException throwable) {
       throwable.printStackTrace();
      }
    }

  private final String CHANGES=ProcessProperties.LOG_FOLDER+"ChangesImportLog.txt";
  private final String CVS_BAT="CVSCmapTranslator.bat";
  private final String CONF="../melveRa/translator/cvsCmapTranslator.conf";
  private final String CVSROOT="cvsroot";
  private final String LOGIN="login";
  private final String MESSAGE_CVS="messagecvs";
  private final String MESSAGE_DISPLAY="messageDisplay";
  private final String DIRECTORY_COMMAND="directory_command";
  private final String PATH="cvs_path";
  private final String VAR_LANG="%lang%";

  private String _importFolder;
  private String _inFolder;
  /**
   * OUTPUT_FILES_FOLDER and PATH_LAST hold the same path, the nlk folder inside the user's
   * unzipped code.
   */
  private String _outFolder=OUTPUT_FILES_FOLDER;
  private String _language;
  private FileFilter _filter;
  private RandomAccessFile _changesLog;
  private RandomAccessFile _cvsBat;
  private String _message;
  private Vector _toDelete=new Vector();
  private Hashtable _toCopy=new Hashtable();

  public final static String PATH_LAST="../data/Code/nlk/";

  public final static String INPUT_FILES_FOLDER="../data/Import/";

  public final static String OUTPUT_FILES_FOLDER="../data/Code/nlk/";

  public final static String OUTPUT_FILES_FOLDER_CVS="";

  public final static String INPUT_FOLDER_CODES="../data/Export/";

  public final static String PROP_FILE="CmapTranslator.lax";

  /**
   * The key read from CmapTranslator.lax to get the language folder name.
   */
  public final static String PROP_FILE_KEY="lax.command.line.args";

  public final static String NAME_FILE="lax.command.line.args";

  /**
   * The user's zip: it is unzipped into FOLDER_USER, deleted, and then built again from that
   * folder.
   */
  public final static String FILE_USER="../data/Code.zip";

  public final static String FOLDER_USER="../data/Code/";



  public static void main(String[] args) {
    // The constructor does all the work, and args are not read.
    ImportpropertiesClient importproperties1=new  ImportpropertiesClient();
  }

}
