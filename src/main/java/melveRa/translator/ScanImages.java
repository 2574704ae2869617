/*
 * Lists image files that no scanned text line mentions. The constructor empties the output file
 * and collects text lines if none were passed in. It then walks the working directory for image
 * files and writes the path of each image whose file name appears in none of the collected lines.
 * readJavaFiles and readJavaLines gather lines from .java, .htm, .html and .properties files,
 * keeping those that contain a string from ProcessProperties._imageTypes. readImagesNames and
 * readProperties pick image files whose names end with one of those same strings.
 */
package melveRa.translator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Vector;

public class ScanImages
{
    private final String PATH = System.getProperty("user.dir");
    private final String JPG = "jpg";
    private final String JPEG = "jpeg";
    private final String GIF = "gif";
    private final String BMP = "bmp";
    private final String PNG = "png";
    private String _fileOut;

    private RandomAccessFile _imagesNotUsed;
    private RandomAccessFile _outMenu;
    private File _currentFolder;
    private BufferedReader[] _filesBuffered;
    private Vector _lines;//Vector that saves the lines mentioning an image type
    private int _countLines;//Atribute that helps to count the lines
    private FileFilter _filterJava;
    private FileFilter _filterImages;

    public ScanImages(Vector lines_, String workingDirectory_, String fileOut_){
        this._fileOut = fileOut_;
        this._lines = lines_;
        this._currentFolder = new File(workingDirectory_);
        try{
            // Mode "rw" creates the file if needed, and setLength(0) drops earlier results, so the
            // output lists only this scan.
            this._imagesNotUsed = new RandomAccessFile(this._fileOut,"rw");
            this._imagesNotUsed.setLength(0);
            // A caller can pass lines it has already collected to skip reading the text files.
            if (this._lines==null)
            	readJavaFiles();//Reads Java Files and stores the data in the Attribute _lines
            readImagesNames();
        }catch (Exception e){
            e.printStackTrace();
        }finally{
            try{
                // The file is closed even when scanning fails, so any output written so far is
                // kept.
                this._imagesNotUsed.close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }//constructor ---------------------------------------------------------

    public void readJavaFiles(){
        this._lines = new Vector();
        // Processing continues. listFiles then returns null, the exception ends in the
        // constructor's catch, and the output stays empty and is closed.
        if (!this._currentFolder.isDirectory()){
            System.out.println("/////////////////////////////////////////////");
            System.out.println("EXCEPTION, the path is not a Directory");
            System.out.println("/////////////////////////////////////////////");
        }
        this._countLines = 0;
        this._filterJava = new FileFilter(){
            public boolean accept(File pathname){
                // Directories pass the filter so readJavaLines can recurse into them.
                if (pathname.isDirectory())
                    return true;
                String filename = pathname.getName();
                if (filename.endsWith("java"))
                    return true;
                if (filename.endsWith("htm"))
                    return true;
                if (filename.endsWith("html"))
                    return true;
                if (filename.endsWith("properties"))
                    return true;
                else
                    return false;
            }
            public String getDescription(){
                return "Java Files (*.java)";
            }
        };
        readJavaLines(_currentFolder);
    }//readJavaFiles -----------------------------------------------------------

    public void readJavaLines(File file){
        File[] files = file.listFiles(this._filterJava);
        this._filesBuffered = new BufferedReader[files.length];
        for (int i=0; i<files.length; i++){
            if (files[i].isDirectory()){
                readJavaLines(files[i]);
            } else {
                try{
                    RandomAccessFile reader = new RandomAccessFile(files[i], "r");
                    String line;
                    // RandomAccessFile.readLine maps each byte to one character, so multi-byte
                    // text may not match an image type string.
                    while ((line = reader.readLine()) != null){
                        this._countLines++;
                        boolean isthere = false;
                        // The loop keeps going after a match, but a line is still added only once
                        // however many types it contains.
                        for (Enumeration enu1 = ProcessProperties._imageTypes.elements(); enu1.hasMoreElements();){
                            String string1 = (String)enu1.nextElement();
                            if (-1!=line.indexOf(string1))
                                isthere = true;
                        }
                        if (isthere)
                            this._lines.add(line);
                    }
                    reader.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }//else
        }//for
    }//readJavaLines -----------------------------------------------------------

    public void readImagesNames(){
        if (!this._currentFolder.isDirectory()){
            System.out.println("/////////////////////////////////////////////");
            System.out.println("EXCEPTION, the path is not a Directory");
            System.out.println("/////////////////////////////////////////////");
        }
        this._filterImages = new FileFilter(){
            public boolean accept(File pathname){
                if (pathname.isDirectory())
                    return true;
                String filename = pathname.getName();
                boolean isthere = false;
                // A name matches when it ends with any listed type, for example "logo.png" when
                // "png" is listed; the test is case-sensitive.
                for (Enumeration enu1 = ProcessProperties._imageTypes.elements(); enu1.hasMoreElements();){
                    String string1 = (String)enu1.nextElement();
                    if (filename.endsWith(string1))
                        isthere = true;
                }
                return isthere;
            }
            public String getDescription(){
                return "Imagen Files (*.jpg)";
            }
        };
        readProperties(_currentFolder);
    }//readImagesNames ---------------------------------------------------------

    public void readProperties(File file){
        // Only image files and directories come back, so every entry that is not a directory goes
        // to scan.
        File[] files = file.listFiles(this._filterImages);
        for (int i=0; i<files.length; i++){
            if (files[i].isDirectory()){
                readProperties(files[i]);
            } else {
                scan(files[i]);
            }//else
        }//for
    }//readProperties ----------------------------------------------------------

    public void scan(File file_){
        String filename2 = file_.getPath();
        try{
            boolean isthere = isInFiles(file_.getName());
            if (!isthere){
                // writeBytes keeps only the low byte of each character of the path.
                this._imagesNotUsed.writeBytes(filename2);
                this._imagesNotUsed.writeBytes(System.getProperty("line.separator"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }//scan --------------------------------------------------------------------

    /**
     * A plain substring search on the bare file name, returning at the first hit: "a.png" counts
     * as used if a line contains "data.png". With no collected lines it returns false, so every
     * image is listed.
     */
    public boolean isInFiles(String string){
        for (Enumeration enu=this._lines.elements(); enu.hasMoreElements();){
            String mytoken = (String)enu.nextElement();
            if (-1!=mytoken.indexOf(string)){
                return true;
            }
        }
        return false;
    }

    public static void main(String[] args){
        File file =  new File(System.getProperty("user.dir"));
        // Scans the parent of the current directory and writes the result to ImagesNotUsed.txt,
        // resolved against the current directory.
        ScanImages scanImages = new ScanImages(null, file.getParentFile().getPath(),"ImagesNotUsed.txt");
    }
}
