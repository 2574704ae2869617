/*
 * Splits each source help page into a template and a properties file of its translatable texts,
 * then carries existing translations across to the keys their texts now have. The constructor runs
 * the whole job: it collects language suffixes from the output folder, then for each base page
 * calls extractFile and autoFill in that order, and finally calls deletTemp. extractFile saves the
 * page's previous properties as a "-old" copy; autoFill compares that copy with the new
 * properties, and deletTemp removes it, with _toDelete as the list they share. Texts are marked
 * with TAG_OPEN/TAG_CLOSE, either already in the page or added by setTags, and each marked text
 * becomes one numbered key.
 */
package melveRa.translator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class HtmlExtractor {

    private FileFilter _filterHtml;
    /**
     * Language suffixes such as "_fr", filled by findForLanguages before any page is processed;
     * autoFill rewrites one properties file per entry.
     */
    private Vector _languages;
    /**
     * The "-old" properties copies made by extractFile, deleted by deletTemp once every page is
     * done.
     */
    private Vector _toDelete;
    /**
     * Folder holding the base and per-language properties files.
     */
    private String _pathOutFiles;
 
    
    public HtmlExtractor(File htmlDir, File outDir) {
        _pathOutFiles = outDir.getPath();
        
        _languages = new Vector();
        _toDelete  = new Vector();
        
        // Must run before the page loop, since autoFill reads _languages.
        findForLanguages(outDir);
        
        // Accepts non-directory entries whose names end in "htm", so a name ending in ".html" is
        // not picked up.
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

        // Only direct children of htmlDir are processed.
        File[] files = htmlDir.listFiles(_filterHtml);
        for (int i = 0; i < files.length; i++) {
            if (isNotLanguage(files[i].getName())) {
                extractFile(files[i]);
                // autoFill needs both the properties file that extractFile has just written and
                // the "-old" copy it made.
                autoFill(files[i]);
            }
        }
        // Runs after every page, so each "-old" copy lasts through its page's autoFill call.
        deletTemp();
    }
    
    /**
     * Lines are joined with "\n". On a read error, whatever was read so far is returned, possibly
     * "".
     */
    public String extractText(File file) {
        String textExtract = "";
        try {
            FileInputStream inFile = new FileInputStream(file);
            // InputStreamReader here uses the platform default charset.
            BufferedReader in = new BufferedReader(new InputStreamReader(inFile));
            String line = "";

            while ((line = in.readLine()) != null) {
                textExtract += line + "\n";
            }

            in.close();
            inFile.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return textExtract;
    }
    
    /**
     * Direction flags for ChangeText.
     */
    public static final int TYPE_HTML_TO_TEXT = 0;
    public static final int TYPE_TEXT_TO_HTML = 1;
    
    /**
     * Any other typeChange returns the text unchanged. "&#8211;" is decoded to a plain hyphen and
     * is not encoded back.
     */
    public static String ChangeText(String text, int typeChange) {
        if (typeChange == TYPE_HTML_TO_TEXT) {
            // replaceAll takes regular expressions, but none of these entity or character patterns
            // contains a metacharacter, so each one matches literally.
            text = text.replaceAll("&gt;",">");
            text = text.replaceAll("&lt;","<");
            text = text.replaceAll("&quot;","\"");
            text = text.replaceAll("&aring;","\u00e5");
            text = text.replaceAll("&Aring;","\u00c5");           
            text = text.replaceAll("&oslash;","\u00f8");
            text = text.replaceAll("&Oslash;","\u00d8");
            text = text.replaceAll("&aelig;","\u00e6");
            text = text.replaceAll("&AElig;","\u00c6"); 
            text = text.replaceAll("&copy;","\u00a9");
            text = text.replaceAll("&reg;","\u00ae");
            text = text.replaceAll("&aacute;","\u00e1");
            text = text.replaceAll("&agrave;","\u00e0");
            text = text.replaceAll("&Aacute;","\u00c1");
            text =  text.replaceAll("&Agrave;","\u00c0");
            text =  text.replaceAll("&eacute;","\u00e9");
            text = text.replaceAll("&egrave;","\u00e8");
            text = text.replaceAll("&Eacute;","\u00c9");
            text = text.replaceAll("&Egrave;","\u00c8");
            text = text.replaceAll("&#8211;", "-");
            // "&" goes last, so "&amp;lt;" gives "&lt;" and not "<".
            text = text.replaceAll("&amp;","&");
        } 
        else if (typeChange == TYPE_TEXT_TO_HTML) {
            // "&" has to go first; otherwise the "&" of entities made below would be escaped
            // again, e.g. "<" to "&lt;" to "&amp;lt;".
            text = text.replaceAll("&","&amp;");
            text = text.replaceAll(">","&gt;");
            text = text.replaceAll("<","&lt;");
            text = text.replaceAll("\"","&quot;");
            text = text.replaceAll("\u00e5","&aring;");
            text = text.replaceAll("\u00c5","&Aring;");
            text = text.replaceAll("\u00f8","&oslash;");
            text = text.replaceAll("\u00d8","&Oslash;");
            text = text.replaceAll("\u00e6","&aelig;");
            text = text.replaceAll("\u00c6","&AElig;");

            text = text.replaceAll("\u00a9","&copy;");
            text = text.replaceAll("\u00ae","&reg;");
            text = text.replaceAll("\u00e1","&aacute;");
            text = text.replaceAll("\u00e0","&agrave;");
            text = text.replaceAll("\u00c1","&Aacute;");
            text = text.replaceAll("\u00c0","&Agrave;");
            text = text.replaceAll("\u00e9","&eacute;");
            text = text.replaceAll("\u00e8","&egrave;");
            text = text.replaceAll("\u00c9","&Eacute;");
            text = text.replaceAll("\u00c8","&Egrave;");
        }

        return text;
    }
  
    /**
     * Suffix of the temporary copy of a page's previous properties file, e.g.
     * "HTMLindex.properties-old".
     */
    private final String OLD_POS = "-old";
    /**
     * For "index.htm" it writes the template _pathTemplates/index.htm and
     * _pathOutFiles/HTMLindex.properties. Any exception is printed and the rest of that page's
     * work is skipped.
     */
    public void extractFile(File file) {
        try {
            // _pathTemplates is relative, so it resolves against the working directory.
            File fileTemplates = new File(_pathTemplates);
            if (!fileTemplates.exists()) {
                fileTemplates.mkdirs();
            }

            RandomAccessFile out = new RandomAccessFile(_pathTemplates + "/" + file.getName(), "rw");
            // Truncated because a file opened in "rw" mode keeps its old bytes beyond whatever is
            // written.
            out.setLength(0);
            File fileOldProp = new File(_pathOutFiles + "/" + "HTML" + getJustName(file.getName()) + ".properties");
            
            // keep the previous properties so autoFill can match old keys to new ones
            if (fileOldProp.exists()) {
              copy(fileOldProp.getPath(),fileOldProp.getPath()+OLD_POS);
              _toDelete.add(new File(fileOldProp.getPath()+OLD_POS));
            }             
            Properties properties = new Properties();
        
            String textExtract = extractText(file);
            // A page that already carries tags keeps them; setTags is used only when none is
            // present.
            if (textExtract.indexOf(HtmlExtractor.TAG_OPEN) == -1) {
                textExtract = setTags(textExtract);
            }
            
            
            String textoParaBuscar = textExtract;
            int openIndex = textoParaBuscar.indexOf(HtmlExtractor.TAG_OPEN);
            int closeIndex = textoParaBuscar.indexOf(HtmlExtractor.TAG_CLOSE);
            int count = 0;
            // Each pass takes the text between the first open tag and the first close tag of what
            // remains, then drops everything up to that close tag. Example: "<CTTag>Hi</CTTag> x
            // <CTTag>Bye</CTTag>" gives "Hi" and then "Bye", and the loop stops as soon as either
            // tag is missing from the remainder.
            while (openIndex != -1 && closeIndex != -1) {
                String subExtract = textoParaBuscar.substring(openIndex + HtmlExtractor.TAG_OPEN.length(), closeIndex);
                textoParaBuscar = textoParaBuscar.substring(closeIndex + HtmlExtractor.TAG_CLOSE.length(),textoParaBuscar.length());

                // Keys count from 0 in page order, so a page always gets html0, html1, ...
                // whatever its texts are; autoFill follows a moved text by its value, not by its
                // key.
                String forKey = "html" + new Integer(count).toString();
                // The tags stay in the template: "<CTTag>Hello</CTTag>" becomes
                // "<CTTag><html0></CTTag>".
                // The segment is found with its tags, so text equal to it earlier in the page is left.
                int index = textExtract.indexOf(TAG_OPEN + subExtract + TAG_CLOSE) + TAG_OPEN.length();
                textExtract = textExtract.substring(0,index) +"<"+forKey+">" + textExtract.substring(index +  subExtract.length());

                // Values are stored decoded, so translators see "<" rather than "&lt;"; HtmlImport
                // encodes them back.
                properties.setProperty(forKey, ChangeText(subExtract,TYPE_HTML_TO_TEXT));
                
                openIndex = textoParaBuscar.indexOf(HtmlExtractor.TAG_OPEN);
                closeIndex = textoParaBuscar.indexOf(HtmlExtractor.TAG_CLOSE);
                count++;
            }
            
            // Written in the charset the page was read with.
            out.write(textExtract.getBytes());
            out.close();
            // Opened only now, so a failure above leaves the previous properties file as it was.
            FileOutputStream outPropFile = new FileOutputStream(_pathOutFiles + "/" + "HTML" + getJustName(file.getName()) + ".properties");
            properties.store(outPropFile, "---No Comment---");
            outPropFile.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Markers around each translatable text in a page.
     */
    public static final String TAG_OPEN = "<CTTag>";
    public static final String TAG_CLOSE = "</CTTag>";
    /**
     * Relative to the working directory.
     */
    public static final String _pathTemplates = "nlk/help/help_files/templates";

    /**
     * Wraps each string found by the parser in TAG_OPEN/TAG_CLOSE at its first occurrence outside
     * markup after the previous one. Strings not found are printed and skipped.
     */
    public String setTags(String text) {
        
        // Strings are searched for in array order, each from where the previous match ended, so a
        // string that appears only earlier in the page is reported as not found.
        HTMLParser parser = new HTMLParser();
       
        String[] textsFound = parser.parse(text);
        int from = 0;
  
        for (int i = 0; i < textsFound.length; i++) {
            int index = text.indexOf(textsFound[i], from);
            // A hit counts as inside markup when the nearest "<" at or before it comes after the
            // nearest ">"; such hits are skipped. In "<a title=Hi>Hi</a>", the "Hi" at 9 has "<"
            // at 0 and no ">" before it, so the search moves on to the "Hi" at 12, whose nearest
            // ">" is at 11.
            while (index != -1 && text.lastIndexOf("<", index) > text.lastIndexOf(">", index)) {
                index = text.indexOf(textsFound[i], index + 1);
            }
            if (index == -1) {
                System.out.println("NO FOUND: " + textsFound[i]);
            }
            else {
                text = text.substring(0, index) + TAG_OPEN 
                       + textsFound[i] + TAG_CLOSE
                       + text.substring(index + textsFound[i].length(),text.length());
                // The next search starts just past the inserted TAG_CLOSE, so the same occurrence
                // is never wrapped twice.
                from = index + TAG_OPEN.length() + textsFound[i].length() + TAG_CLOSE.length();
            }
        }

        return text;
    }
    
    /**
     * Compares the page's "-old" properties with its new ones and, in each language file of the
     * page, moves translations to the keys their texts now have. Nothing happens when there is no
     * "-old" copy, as on a page's first run.
     */
    public void autoFill(File file)   {
        
        File oldpropsFile = new File(_pathOutFiles + "/" + "HTML" + getJustName(file.getName()) + ".properties" + OLD_POS);
        
        if (oldpropsFile.exists()) {
            try {
                Properties oldProperties = new Properties();
                FileInputStream oldFileIn = new FileInputStream(oldpropsFile);
                oldProperties.load(oldFileIn);    
                oldFileIn.close();
                
                Properties actualProperties = new Properties();
                FileInputStream fileIn = new FileInputStream(_pathOutFiles + "/" + "HTML" + getJustName(file.getName()) + ".properties");
                actualProperties.load(fileIn);
                fileIn.close();
                
                // Per language, the translations taken off a key before it was refilled, stored
                // under that key; a later move out of that key reads them here, since the file no
                // longer holds them. Swap example: old html0="A" and html1="B", new html0="B" and
                // html1="A". In either key order, the second move finds the first key's
                // translation here, so html0 ends with B's translation and html1 with A's.
                Hashtable auxHt = new Hashtable(_languages.size());

                Enumeration keys = actualProperties.keys();                
                while (keys.hasMoreElements()) {
                    boolean exist = false;
                    String actualKey = (String) keys.nextElement();
                    String value = (String) actualProperties.get(actualKey);

                    Enumeration oldKeys = oldProperties.keys();
                    // The first old key whose value equals the new text wins; with duplicate
                    // texts, which key that is depends on the Properties enumeration order.
                    while (oldKeys.hasMoreElements() && !exist) {
                        String oldKey = (String) oldKeys.nextElement();
                        String oldValue = (String) oldProperties.get(oldKey);

                        if (oldValue.equals(value)) {
                            exist = true;
                            
                            // Equal keys mean the text did not move, so the language files are
                            // left as they are.
                            if (!oldKey.equals(actualKey)) {
                                
                                Enumeration languagesEnumeration = _languages.elements();
                                while (languagesEnumeration.hasMoreElements()) {
                                    String language = (String) languagesEnumeration.nextElement();
                                    
                                    if (auxHt.get(language) == null) {
                                       auxHt.put(language,new Hashtable()); 
                                    }
                                    
                                    // E.g. "HTMLindex_fr.properties". Each file is reloaded and
                                    // rewritten for every moved key, so changes made earlier in
                                    // this loop are kept on disk.
                                    File encodingsFile = new File(_pathOutFiles + "/" + "HTML" + getJustName(file.getName()) + language + ".properties");
                                    if (encodingsFile.exists())   {
                                        Properties encodingsProperties = new Properties();
                                        FileInputStream encodingsIn = new FileInputStream(encodingsFile);
                                        encodingsProperties.load(encodingsIn);
                                        encodingsIn.close();
                                                     
                                        
                                        Hashtable htLanguage = (Hashtable)auxHt.get(language);
                                        // The old key's translation was already taken off the file
                                        // and held here; it goes to actualKey, while actualKey's
                                        // current translation is held in its place.
                                        if (htLanguage.get(oldKey) != null) {
                                            htLanguage.put(actualKey,encodingsProperties.getProperty(actualKey,""));
                                            encodingsProperties.put(actualKey,htLanguage.get(oldKey));
                                            htLanguage.remove(oldKey);
                                        }
                                        else if (encodingsProperties.get(actualKey) != null && encodingsProperties.get(oldKey) != null) {
                                            htLanguage.put(actualKey, encodingsProperties.get(actualKey));
                                            
                                            encodingsProperties.put(actualKey, encodingsProperties.get(oldKey));
                                            encodingsProperties.put(oldKey,"");
                                        }
                                        
                                        FileOutputStream fileto = new FileOutputStream(_pathOutFiles + "/" + "HTML" + getJustName(file.getName()) + language + ".properties");
                                        encodingsProperties.store(fileto, "---No Comment---");
                                        fileto.close();
                                    }
                                }
                                
                            }
                        }
                    }
                    // Text not found among the old values; any translation already stored under
                    // this key is replaced by "", after it is saved for a later move from this key.
                    if (!exist) {
                        Enumeration languagesEnumeration = _languages.elements();
                        while (languagesEnumeration.hasMoreElements()) {
                            String language = (String) languagesEnumeration.nextElement();

                            File encodingsFile = new File(_pathOutFiles + "/" + "HTML" + getJustName(file.getName()) + language + ".properties");
                            if (encodingsFile.exists())   {
                                Properties encodingsProperties = new Properties();
                                FileInputStream encodingsIn = new FileInputStream(encodingsFile);
                                encodingsProperties.load(encodingsIn);
                                encodingsIn.close();
                                if (auxHt.get(language) == null) {
                                   auxHt.put(language,new Hashtable()); 
                                }
                                ((Hashtable)auxHt.get(language)).put(actualKey,encodingsProperties.getProperty(actualKey,""));
                                encodingsProperties.put(actualKey,"");
                                FileOutputStream fileto = new FileOutputStream(_pathOutFiles + "/" + "HTML" + getJustName(file.getName()) + language + ".properties");
                                encodingsProperties.store(fileto, "---No Comment---");
                                fileto.close();
                            }
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Uses fixed folders relative to the working directory; all the work happens in the
     * constructor, so creating the object is the whole run.
     */
    public static void main(String[] args)    {

        File file = new File("nlk/help/help_files/");
        File out = new File("nlk/help/encodings");

        if (!file.exists() || !out.exists()) {
            System.out.println("The folders don't exist");
        }
        else {
            HtmlExtractor ne = new HtmlExtractor(file, out);
        }
    }
    
    /**
     * A language page is a name with "_" and two characters before ".htm" or ".html", in any case:
     * "index_fr.htm" is one and is skipped, "index.htm" is not. Pages that HtmlImport writes, such
     * as "index_fr.htm", are therefore not extracted again.
     */
    public static boolean isNotLanguage(String name) {
        String regularExpression = ".+_.{2}\\.[Hh][Tt][Mm][Ll]?";
        return !name.matches(regularExpression);
    }
    
    /**
     * Cuts at the last ".", so "a.b.htm" gives "a.b"; a name with no "." makes substring throw.
     */
    public String getJustName(String file) {
        return file.substring(0,file.lastIndexOf('.'));
    }

    /**
     * A missing folder leaves _languages empty, so autoFill touches no language files. Only direct
     * children are read. The suffix runs from the last "_" to the last "." of the file name:
     * "HTMLindex_fr.properties" gives "_fr".
     */
    public void findForLanguages(File path_temp) {
        if (!path_temp.exists()) {
          return;
        }
        File[] encodingsFiles = path_temp.listFiles();
        for (int i = 0; i < encodingsFiles.length; i++) {
            String path = encodingsFiles[i].getName();
            if (path.indexOf("_") != -1 && path.lastIndexOf(".") > path.lastIndexOf("_")) {
                setLanguage(path.substring(path.lastIndexOf("_"),path.lastIndexOf(".")));
            }  
        }
    }

    /**
     * Keeps each suffix only once and skips any suffix containing "_US", as well as exactly "_en",
     * so autoFill never touches those files.
     */
    public void setLanguage(String language) {
        if (_languages.indexOf(language) == -1) {
            if (language.indexOf("_US") == -1 && !language.equals("_en")) {
                _languages.add(language);
            }
        }
    }

    /**
     * Copies in 4 KB chunks. A missing source creates no destination; any error is printed rather
     * than thrown, and both streams are closed in finally.
     */
    public static void copy(String srFile, String dtFile) {
        FileInputStream in = null;
        FileOutputStream out = null;

        try {
            if (new File(srFile).exists())   {
              in = new FileInputStream(srFile);

              out = new FileOutputStream(dtFile);

              byte[] buf = new byte[1024 * 4];
              int len;
              while ((len = in.read(buf)) != -1)
              {
                out.write(buf, 0, len);
              }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
         finally {
            if (in != null)   {
              try {
                in.close();
              }
              catch (IOException e) {}
            }
            if (out != null)  {
              try {
                out.close();
              }
              catch (IOException e) {}
            }
          }
    }

    /**
     * Deletes each "-old" copy recorded by extractFile; the boolean result of delete is not
     * checked.
     */
    public void deletTemp() {
        Enumeration theFiles = _toDelete.elements();
        while (theFiles.hasMoreElements())  {
            ((File)theFiles.nextElement()).delete();
        }
    }
}
