/*
 * Builds translated pages by filling each template's numbered placeholders with one language's
 * translations. The constructor collects language suffixes from the file names in the properties
 * folder, then for each language runs importtFile over every template. importtFile reads the
 * template, substitutes values from HTML<name><language>.properties, renames image references and
 * writes <name><language>.htm to the output folder. _language is the shared state that tells
 * importtFile which language the current pass is for.
 */
package melveRa.translator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;

public class HtmlImport
{
  private FileFilter _filterHtml;
  private String _templates_path;
  /**
   * Folder of properties files, from the path_templates argument.
   */
  private String _encodings_path;
  private String _out_path;
  /**
   * Suffix of the language being written, set before each pass in the constructor.
   */
  private String _language;
  private Vector _languages;
  
  public HtmlImport(File path_HTML, String path_templates, String path_out)  {
    _templates_path = path_HTML.getPath();
    _encodings_path = path_templates;
    _out_path = path_out;
    _languages = new Vector();
  
    _filterHtml = new FileFilter() {
        public boolean accept(File f) {
          if (f.isDirectory()) {
            return false;
          }
          String name = f.getName();
          return name.endsWith("htm");
        }

        public String getDescription() {
          return "HTM files (*.htm)";
        }
      };
     
     File path = new File(path_templates);
     
     File[] encodingsFiles = path.listFiles();
     // Same suffix rule as HtmlExtractor.findForLanguages: "HTMLindex_fr.properties" gives "_fr".
     for (int i = 0 ; i < encodingsFiles.length ; i++) {
         if (encodingsFiles[i].getName().indexOf("_") != -1 && encodingsFiles[i].getName().lastIndexOf(".") > encodingsFiles[i].getName().lastIndexOf("_")) {
             setLanguage(encodingsFiles[i].getName().substring(encodingsFiles[i].getName().lastIndexOf("_"),encodingsFiles[i].getName().lastIndexOf(".")));
         }  
     }
     
     Enumeration languages = _languages.elements();
     while (languages.hasMoreElements()) {
         _language = (String) languages.nextElement();
         
         // Every template is processed once for each language.
         File[] files = path_HTML.listFiles(_filterHtml);
         for (int i = 0 ; i < files.length ; i++){
            importtFile(files[i]);
         }
     }
  }
  
    public void setLanguage(String language) {
        if (_languages.indexOf(language) == -1) {
            if (language.indexOf("_US") == -1 && !language.equals("_en")) {
              _languages.add(language);
            }
        }
    }
  
  /**
   * A template with no properties file for the current language produces no output; errors are
   * printed and the page is skipped.
   */
  public void importtFile(File file) {
     try {
        FileInputStream inFile = new FileInputStream(file);
        BufferedReader in = new BufferedReader(new InputStreamReader(inFile));
        String line = "";
        String textHtml = "";

        while ((line = in.readLine()) != null) {
            textHtml+= line + "\n";
        }
        in.close();
        inFile.close();      
            
        // For the template "index.htm" and "_fr" this is HTMLindex_fr.properties, and the page is
        // written as index_fr.htm.
        File toOpen = new File(_encodings_path + "/" + "HTML" + getJustName(file.getName()) + _language + ".properties");
        if (toOpen.exists()) {
            Properties properties = new Properties();
            FileInputStream openEncodings =  new FileInputStream(toOpen);
            properties.load(openEncodings);
            openEncodings.close();

            Enumeration claves = properties.propertyNames();
            while (claves.hasMoreElements()) {
                String key = (String)claves.nextElement();
                String value = properties.getProperty(key);                
                // The pattern ends with ">", so "<html1>" cannot match inside "<html10>".
                // quoteReplacement keeps any "$" and "\" in a translation literal. Keys that are
                // absent from the file leave their placeholder in the page.
                textHtml = textHtml.replaceFirst("<" + key + ">",Matcher.quoteReplacement(HtmlExtractor.ChangeText(value,HtmlExtractor.TYPE_TEXT_TO_HTML)));
            }

            textHtml = changeImages(textHtml,_language);            
            
            // "rw" does not truncate, hence setLength(0). The page is written in the charset the
            // template was read with.
            RandomAccessFile output = new RandomAccessFile(_out_path + "/" + getJustName(file.getName()) + _language + ".htm", "rw");
            output.setLength(0);
            output.write(textHtml.getBytes());
            output.close();
        }
     }
     catch( Exception e )  {
         e.printStackTrace();
     }
  }
  
  public String getJustName(String file) {
     return file.substring(0,file.lastIndexOf('.'));
  } 
  
    /**
     * Every ".jpg", ".gif", ".bmp" and ".png" in the whole page is rewritten. With "_fr",
     * "logo.jpg" becomes "logo_fr.jpg".
     */
    public String changeImages(String text,String language) {
      
        text = text.replaceAll("\\.jpg",language + ".jpg");
        text = text.replaceAll("\\.gif",language + ".gif");
        text = text.replaceAll("\\.bmp",language + ".bmp");
        text = text.replaceAll("\\.png",language + ".png");

        return text;
    }  
  
  /**
   * The arguments are the templates folder, the properties folder and the output folder; only the
   * first two are checked for existence.
   */
  public static void main(String[] args) {
      
    if (args.length == 3) {
        File htmlFiles = new File(args[0]);           
        if (!htmlFiles.exists()) {
           System.out.println("The folder " + htmlFiles.getAbsolutePath() + " doesn't exist");
           System.exit(1);
        }
        File templatesFiles = new File(args[1]);
        if (templatesFiles.exists()) {
            HtmlImport ne = new HtmlImport(htmlFiles, args[1], args[2]);
        }
        else {
           System.out.println("The folder " + templatesFiles.getAbsolutePath() + " doesn't exist");
        }
    }
    else {
        System.out.println("Usage: <Templates Folder> <Encodings Folder> <OUT Folder>");
        System.exit(1);
    }
  }  
}
