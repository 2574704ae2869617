/*
 * Runs an import of a .trn resource file on its own thread, which the constructor starts. run
 * passes Util.CODE_FILE and then the chosen file to UnZip with Util.ROOT, copies the base
 * properties files from the folder found there into pathNew, and then calls Zip on Util.CODE.
 * Progress goes to the shared textArea. At the end, cancelButton is relabelled "Finish" and a
 * dialog reports the result.
 */
package melveRa.translator;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

public class Import extends Thread { 
    private String pathNew;
    private String pathOld;
    private boolean first=true;
    public JTextArea textArea;
    public JButton cancelButton;
    private String filePath;
 
    public Import(String pathNew, String pathOld, JTextArea textArea, JButton cancelButton,String filePath) {
        this.filePath = filePath;
        this.pathNew=pathNew;
        this.textArea=textArea;
        this.pathOld=pathOld;
        this.cancelButton=cancelButton;        
        // The thread starts as soon as the object is built, so every field has to be set before
        // this line.
        start();
    }
    
    public void run() {
         // Stays true unless an IOException is caught; that is the only exception type handled
         // here.
         boolean done = true;
         try {
             textArea.append("\nOpenning Files...");
             new UnZip(Util.CODE_FILE, Util.ROOT); 
             
             textArea.append("\nUnziping Files...\n");
             System.out.println("filePath: "+filePath);
             new UnZip(filePath, Util.ROOT);
             
            
             // The .trn's folder under Util.ROOT, whose path copyFiles strips.
             File pathToCopy = new File(pathOld); 
             copyFiles(pathToCopy);
              
    } catch (IOException e) {
        // An IOException stops the import: Util.CODE_FILE is not rebuilt and the user is told.
        System.out.println("/////////////////////////////////////////////");
        System.out.println("EXCEPTION: "+e.getMessage());
        System.out.println("/////////////////////////////////////////////");
        done = false;
    }
    
    if (done) {
        new Zip(Util.CODE);
    }
    cancelButton.setText("Finish");
    String messageForUser = done ? "Process Done" : "The import failed, the files could not be copied"; 
    JOptionPane.showMessageDialog(null, messageForUser, "information",JOptionPane.INFORMATION_MESSAGE);
    
  }
  
  /**
   * Walks rootPath recursively, descending into folders and looking only at .properties files. The
   * target folder must already exist, or FileOutputStream throws and the whole import is reported
   * as failed.
   */
  public void copyFiles(File rootPath) throws IOException {
      FileInputStream in=null;
      FileOutputStream out=null;
      
      File[] files = ((rootPath).listFiles(new FileFilter() {
                                                             public boolean accept(File file) {
                                                               if (file.isDirectory()) return true;
                                                               if (file.getName().endsWith(".properties"))return true;
                                                                 return false;
                                                             }
                                                             public String getDescription() {
                                                               return "Text File (*.properties)";
                                                             }
                                                           }));
      
      for (int i = 0; i < files.length; i++) {
          if (files[i].isDirectory()) {
              copyFiles(files[i]);
          } else{ 
            // only base (non-localized) files inside an "encodings" folder are copied
            if (files[i].getParentFile().getName().equals("encodings") && files[i].getName().indexOf("_")==-1) {
                String inFile="";
                String outFile="";
                
                inFile=files[i].getPath();
                // Keeps the path below pathOld: with pathOld "R/res",
                // "R/res/nlk/help/encodings/HTMLindex.properties" goes to pathNew +
                // "/nlk/help/encodings/HTMLindex.properties".
                outFile = pathNew + rootPath.getPath().substring(pathOld.length(), files[i].getParent().length())+File.separator+files[i].getName();
          
                try {
                    textArea.append(outFile+"\n");
                    out = new FileOutputStream(outFile);
               
                    in = new FileInputStream(inFile);
                    // Copied in 4 KB chunks; the streams are closed in finally, while an
                    // IOException still propagates up to run.
                    byte[] buf = new byte[1024*4];
                    int len;

                        while ((len = in.read(buf)) != -1){
                            out.write(buf, 0, len);
                        }

                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch(IOException ioe) {};
                     }
                    if (out!=null) {
                        try {
                            out.close();
                        } catch(IOException ioe) {};
                    }
                }
            }
        }
      }
  }
  
  
}
