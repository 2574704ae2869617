/*
 * Packs a folder into a zip beside it. The constructor opens "<folder>.zip" and starts the
 * recursive addFiles with the folder's own name; addFiles descends into directories and writes
 * each file as one entry. An IOException is only printed.
 */
package melveRa.translator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a folder, every file in it, into the zip beside it: "data/Code" gives "data/Code.zip", whose
 * entries start with "Code/".
 */
public class Zip
{
    public Zip(String folder)
    {
        File source = new File(folder);
        try
        {
            ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(source.getPath() + ".zip"));
            // Seeding the entry names with the folder's own name makes "data/Code" give entries
            // that read "Code/nlk/...".
            addFiles(zos, source, source.getName());
            zos.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    private void addFiles(ZipOutputStream zos, File file, String name) throws IOException
    {
        // Directories get no entry of their own, so an empty folder leaves nothing in the zip.
        if (file.isDirectory())
        {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++)
            {
                addFiles(zos, files[i], name + "/" + files[i].getName());
            }
        } else
        {
            zos.putNextEntry(new ZipEntry(name));
            FileInputStream in = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1)
            {
                zos.write(buffer, 0, len);
            }
            in.close();
            zos.closeEntry();
        }
    }
}
