package melveRa.translator;

import java.io.File;

/**
 * Run after the translation is saved: Util.CODE_FILE is replaced by a fresh zip of Util.CODE. With
 * close, the folder is removed and the program ends, as when the editor exits.
 */
public class ZipFiles
{
    public ZipFiles(EditWnd editWnd, boolean close)
    {
        new File(Util.CODE_FILE).delete();
        new Zip(Util.CODE);
        if (close)
        {
            EditWnd.deleteFolder(new File(Util.CODE));
            System.exit(0);
        }
    }
}
