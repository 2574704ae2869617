package melveRa.translator;

import java.io.File;

/**
 * Unpacks a zip into a folder; entries such as "Code/..." or "\Code\..." land in outFolder/Code.
 */
public class UnZip
{
    public UnZip(String zipFile, String outFolder)
    {
        ProcessProperties.unZip(zipFile, outFolder + File.separator);
    }
}
