/*
 * Merges translated .properties files from underscore-named language folders under
 * CmapTranslator/Import/ into the ../nlk/ tree, and writes CVSCmapTranslator.bat with a cvs add or
 * commit command for each merged file. The constructor does the whole run. It truncates the
 * changes log and the batch file and writes the batch header through initCvsBat. Then, for each
 * language folder, it unzips ProcessProperties.CODE_ZIP.zip, walks the nlk subtree with runImport,
 * and moves the zip into a dated archive folder. runImport mirrors directories into the output
 * tree and passes each language file in an encodings folder to copyProperties, which merges keys
 * and appends cvs lines. The constructor sets _language, _inFolder and the two open files before
 * runImport and copyProperties read them.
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
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

public class Importproperties {

  public Importproperties() {

    try {

       File f=new File(CHANGES);

       if (!f.getParentFile().exists()) {
         f.getParentFile().mkdirs();
       }

       // Mode "rw" creates the log if it is absent, and setLength(0) drops the previous run's
       // lines, so the log covers only this run; the batch file below is reset the same way.
       _changesLog=new RandomAccessFile(CHANGES,"rw");
       _changesLog.setLength(0);

       _cvsBat=new RandomAccessFile(CVS_BAT,"rw");
       _cvsBat.setLength(0);

       // initCvsBat has to run before any copyProperties call, because it sets _message and writes
       // the header lines that must come before the cvs commands. _message stays null when the
       // conf file cannot be loaded or has no messagecvs key. The return below still passes
       // through the finally block, so the batch trailer is written and the files are closed.
       initCvsBat();
       if(_message==null){
         System.out.println(" ERROR:");
         System.out.println(" The commit message "+MESSAGE_CVS+" could not be read from "+CONF);
         System.out.println("");
         return;
       }
       // Directories are accepted so that runImport can descend into them; only files ending in
       // .properties reach its file branch. java.io.FileFilter calls only accept.
       _filter =new FileFilter(){
        public boolean accept(File pathname) {
          if(pathname.isDirectory())
            return true;

          if(pathname.getName().endsWith(".properties"))
            return true;

          return false;
        }
          public String getDescription() {
            return "Text File (*.properties)";
          }
      };


      _importFolder=INPUT_FILES_FOLDER;
      File importFolderFile=new File(_importFolder);
      // If the import folder does not exist, listFiles returns null and the length check throws;
      // the catch below prints the exception, and the finally block still runs.
      File[] files=importFolderFile.listFiles();

      if(files.length==0){
        System.out.println(" ERROR:");
        System.out.println(" There are not folder in the "+INPUT_FILES_FOLDER+" folder");
        System.out.println(" You have to create a folder called _es if the labguage you want to import is Spanish");
        System.out.println("");
        return;
      }

      for(int k=0;k<files.length;k++){
        // _language keeps its leading underscore, for example "_es". runImport matches file names
        // against it, and copyProperties strips the underscore to build a Locale.
        _language=files[k].getName();

        if(!_language.startsWith("_")){
          System.out.println("");
          System.out.println(" ERROR:");
          System.out.println(" The folder "+_language+" doesn't has the name as the program requires");
          System.out.println(" The name has to be _es if the file inside is the zip code with the encodings in Spanish");
          System.out.println(" or _it if is in Italian");
          System.out.println("");

          continue;
        }

        // Example: for CmapTranslator/Import/_es the zip is unzipped beside itself, and the tree
        // to import is _es/<CODE_ZIP>/nlk/. The unzipped folder is queued in _toDelete, so
        // deletTemp removes it in the finally block.
        File zipFile=new File(files[k].getPath()+"/"+ProcessProperties.CODE_ZIP+".zip");
        if(zipFile.exists()){
          ProcessProperties.unZip(zipFile.getPath(),zipFile.getParentFile().getPath()+"/");
          _toDelete.add(new File(files[k].getPath()+"/"+ProcessProperties.CODE_ZIP));
          // _inFolder ends with a slash. Cutting its length off a child's path therefore leaves a
          // relative path with no leading separator, ready to append to _outFolder.
          _inFolder=files[k].getPath()+"/"+ProcessProperties.CODE_ZIP+"/nlk/";
          runImport(new File(_inFolder));
        }
        else{
          // Nothing to import or to file for this language.
          continue;
        }

        Date dt=new Date();
        // The folder name is the date in the JVM's default locale format, with spaces turned into
        // dashes and commas removed, so the name depends on that locale.
        String folderName=DateFormat.getDateInstance().format(dt).replace(' ','-').replaceAll(",","");
        int systemIndex=1;
        File zipdt=new File(INPUT_FILES_FOLDER +_language+"/"+folderName);
        // When a folder with this name already exists from an earlier run, the suffixes -2, -3 and
        // so on are tried until a free name is found.
        while(zipdt.exists()){
          systemIndex++;
          zipdt=new File(INPUT_FILES_FOLDER +_language+"/"+folderName+"-"+(new Integer(systemIndex)).toString());
        }

        zipdt.mkdirs();
        ProcessProperties.copy(zipFile.getPath(),zipdt.getPath()+"/"+zipFile.getName());
        File zipTest=new File(zipdt.getPath()+"/"+zipFile.getName());
        // The original zip is deleted only when its copy exists in the dated folder, so a failed
        // copy leaves it in place for the next run.
        if(zipTest.exists()){
          zipFile.delete();
        }


      }
    }
    catch(Exception e){
      e.printStackTrace();
    }
    finally{
      try{
        // The trailer is written after all cvs lines, also when the import stops early, and both
        // files are closed before the temporary folders are deleted.
        _cvsBat.writeBytes("cd ..\\nlkExec");
        _cvsBat.writeBytes(System.getProperty("line.separator"));
        _cvsBat.close();
        _changesLog.close();
        deletTemp();
      }
      catch(Exception e){
        e.printStackTrace();
      }
    }
  }

  /**
   * runImport.
   * recursive method that run the directories and all its subdirectories and files looking
   * the way to compare the file
   * @param importFile it's a file which can be a directory or not
   */
  public void runImport(File importFile){

    File[] files=importFile.listFiles(_filter);


    for(int k=0;k<files.length;k++){

      if(files[k].isDirectory()==true){
        // Example: with _inFolder ".../_es/<CODE_ZIP>/nlk/" and child ".../nlk/app", cadDiff is
        // "app", which is created as ../nlk/app. mkdir is enough because each parent is visited
        // and created before its children.
        String cadDiff=files[k].getPath().substring(_inFolder.length(),files[k].getPath().length());
        if(!new File(_outFolder+cadDiff).exists()){
          new File(_outFolder+cadDiff).mkdir();

        }
        runImport(files[k]);
      }
      else{
        // Only files directly inside a folder named encodings whose name contains the language
        // folder name, such as Labels_es.properties for "_es", are merged; all other .properties
        // files are ignored.
        if(files[k].getParentFile().getName().equals("encodings")&&files[k].getName().indexOf(_language)>=0){
          String cadDiffx=files[k].getPath().substring(_inFolder.length(),files[k].getPath().length());
          copyProperties(_inFolder+cadDiffx,_outFolder+cadDiffx);
        }
      }
    }
  }

  /**
   *copyProperties.
   * comparate two properties files and copy the differences
   * @param cad_pr1 String
   * @param cad_pr2 String1
   */

  public void copyProperties(String cad_pr1, String cad_pr2){
    try{
      // Example: "app/encodings/Labels_es.properties" gives cast "app/encodings/Labels" and cadSte
      // ".properties", so cadBase is "app/encodings/Labels.properties". The +3 assumes exactly two
      // characters follow the last underscore.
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
      // When ProcessProperties.getDefault returns null, the method ends before it writes any cvs
      // line or touches the target.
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

      // The base file must exist under PATH_LAST. Otherwise the FileNotFoundException jumps to the
      // catch at the end, and nothing is written for this file.
      FileInputStream fis_pr2=new FileInputStream(PATH_LAST+cadBase);
      try{
        properties_pr2.load(fis_pr2);
      }
      finally{
        fis_pr2.close();
      }

      // An existing target is only committed; a new one gets a cvs add and then a commit. The path
      // is made relative to PATH_LAST, which works because _outFolder has the same value.
      // Backslashes from Windows paths become slashes, and %lang% becomes the Locale display name
      // of the code without its underscore ("_es" becomes "es"), given in the JVM's default
      // language.
      if(new File(cad_pr2).exists()){
        String language=_language.substring(1,_language.length());
        String cadLast=""+cad_pr2.substring(PATH_LAST.length(),cad_pr2.length());
        _cvsBat.writeBytes("cvs -Q commit -m \""+_message.replaceAll(VAR_LANG,new Locale(language).getDisplayLanguage())+"\" "+cadLast.replaceAll("\\\\","/")+" > nul");
        _cvsBat.writeBytes(System.getProperty("line.separator"));
      }
      else{
        String cadLast=""+cad_pr2.substring(PATH_LAST.length(),cad_pr2.length());
        String language=_language.substring(1,_language.length());
        _cvsBat.writeBytes("cvs -Q add "+cadLast.replaceAll("\\\\","/")+" > nul");
        _cvsBat.writeBytes(System.getProperty("line.separator"));
        cadLast=""+cad_pr2.substring(PATH_LAST.length(),cad_pr2.length());
        String cadCmd=OUTPUT_FILES_FOLDER_CVS+cadLast;
        _cvsBat.writeBytes("cvs -Q commit -m \""+_message.replaceAll(VAR_LANG,new Locale(language).getDisplayLanguage())+"\" "+cadCmd.replaceAll("\\\\","/")+" > nul");
        _cvsBat.writeBytes(System.getProperty("line.separator"));

      }
      // str is a backup path next to the default file; it is deleted once the merge is done.
      String str=cadDef.replaceAll(".properties","copy.properties");

      if(!new File(cad_pr2).exists()){
        ProcessProperties.copy(cad_pr1,cad_pr2);
      }
      else{
        // The target is backed up and loaded into memory before the FileOutputStream below empties
        // it.
        ProcessProperties.copy(cad_pr2,str);
        Properties properties_pr2Copia=new Properties();
        FileInputStream fis_pr2Copia=new FileInputStream(cad_pr2);
        properties_pr2Copia.load(fis_pr2Copia);

        fis_pr2Copia.close();

        Properties properties_act=new Properties();


        // Opening this stream truncates cad_pr2 at once; the merged values are written afterwards
        // through a second stream.
        FileOutputStream fos_pr2=new FileOutputStream(cad_pr2);
        // For each imported key: a key missing from the target takes the imported value. When the
        // target and base both have it and base equals the default value, the imported value is
        // taken. When base differs, the key is logged as CHANGED and set to empty. A key the
        // target has but the base lacks gets no entry, and keys only in the target are not carried
        // over.
        Enumeration enumPr=properties_pr1.propertyNames();
        while(enumPr.hasMoreElements()){
          String llave=(String)enumPr.nextElement();


          if(properties_pr2Copia.getProperty(llave)!=null){


            if(properties_pr2.getProperty(llave)!=null){
              if(properties_pr2.getProperty(llave).equals(properties_actual.getProperty(llave))){

                if(properties_pr2Copia.getProperty(llave).equals(properties_pr1.getProperty(llave))){
                  properties_act.setProperty(llave,properties_pr1.getProperty(llave));
                }
                else{
                  properties_act.setProperty(llave,properties_pr1.getProperty(llave));
                }
              }
              else{
                _changesLog.writeBytes("CHANGED: "+cad_pr2+"/"+llave);
                _changesLog.writeBytes(System.getProperty("line.separator"));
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
        // Properties.store writes the header comment and a timestamp line, and the keys come out
        // in no fixed order.
        properties_act.store(fos_comp,"---No Comment---");
        fos_comp.close();
      }
    }
    catch(Exception e){
      System.out.println("ERROR in the process "+e.getMessage());
      e.printStackTrace();
    }
  }


  /**
   *initCvsBat.
   * reads the commit message from the configuration and writes the header of the
   * cvsBat file: the cvs path, the directory command and the message to display
   */
  public void initCvsBat(){
    try{

      Properties conf=new Properties();
      FileInputStream fisCon=new FileInputStream(CONF);
      // The conf file supplies the keys messagecvs, cvs_path, directory_command and
      // messageDisplay.
      conf.load(fisCon);

      fisCon.close();
      _message=(String)conf.get(MESSAGE_CVS);

      _cvsBat.writeBytes("@echo off");
      _cvsBat.writeBytes(System.getProperty("line.separator"));

      _cvsBat.writeBytes("cls");
      _cvsBat.writeBytes(System.getProperty("line.separator"));

      // The cvs_path value is put in front of the existing PATH for the rest of the batch run.
      _cvsBat.writeBytes("set PATH="+conf.get(PATH)+";%PATH%");
      _cvsBat.writeBytes(System.getProperty("line.separator"));

      // The directory_command value is written as its own batch line, exactly as stored.
      _cvsBat.writeBytes((String)conf.get(DIRECTORY_COMMAND));
      _cvsBat.writeBytes(System.getProperty("line.separator"));


      _cvsBat.writeBytes(System.getProperty("line.separator"));

      _cvsBat.writeBytes("echo ------------------------------------");
      _cvsBat.writeBytes(System.getProperty("line.separator"));
      _cvsBat.writeBytes("echo "+conf.get(MESSAGE_DISPLAY));
      _cvsBat.writeBytes(System.getProperty("line.separator"));

      _cvsBat.writeBytes("echo ------------------------------------");
      _cvsBat.writeBytes(System.getProperty("line.separator"));

      _cvsBat.writeBytes("echo.");
      _cvsBat.writeBytes(System.getProperty("line.separator"));

    }
    catch(Exception e){
      e.printStackTrace();
    }
  }

  /**
   * deletTemp.
   * delete the files created
   */
  public void deletTemp(){
    try{
      // Only the unzipped folders queued by the constructor are in _toDelete, and each is removed
      // recursively.
      Enumeration enumD=_toDelete.elements();
      while(enumD.hasMoreElements()){
        File file=(File)enumD.nextElement();
        deleteFolder(file);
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
     // Children are deleted first because File.delete fails on a non-empty directory. A folder
     // that does not exist is skipped, and only SecurityException is caught here.
     try {
        if (folder.exists()) {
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
   * _outFolder and PATH_LAST hold the same path. copyProperties cuts PATH_LAST's length off paths
   * built from _outFolder, so the two must stay equal.
   */
  private String _outFolder=OUTPUT_FILES_FOLDER;
  private String _language;
  private FileFilter _filter;
  private RandomAccessFile _changesLog;
  private RandomAccessFile _cvsBat;
  private String _message;
  private Vector _toDelete=new Vector();

  public final static String PATH_LAST="../nlk/";

  public final static String INPUT_FILES_FOLDER="CmapTranslator/Import/";

  public final static String OUTPUT_FILES_FOLDER="../nlk/";

  public final static String OUTPUT_FILES_FOLDER_CVS="";

  /**
   * The constructor does all the work, and args are not read.
   */
  public static void main(String[] args) {
    Importproperties importproperties1=new  Importproperties();
  }

}
