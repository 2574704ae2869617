package melveRa.translator;

import java.io.File;

/**
 * The translator's data folder, relative to the working folder. CODE_FILE is the language zip that
 * the export made; unzipped into ROOT it gives the folder CODE.
 */
public class Util
{
    public static final String ROOT = "data";
    public static final String CODE = ROOT + File.separator + "Code";
    public static final String CODE_FILE = ROOT + File.separator + "Code.zip";

    /**
     * The prefix of the paths found under CODE, so that they read "/nlk/...".
     */
    public static String getPath()
    {
        return CODE;
    }
}
