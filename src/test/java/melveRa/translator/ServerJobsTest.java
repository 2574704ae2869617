/*
 * Runs the export (ProcessProperties), the import of returned translations (Importproperties) and
 * the client merge (ImportpropertiesClient), each as its own program through run. Each works in a
 * workspace the test builds under a TemporaryFolder, and the test checks the zips, properties
 * files and logs it leaves. exportZip and exported find the zip the export writes for a language
 * and read one properties entry from it. jar rewrites the English base file and packs the
 * workspace's nlk folder into nlkExec's jar.
 */
package melveRa.translator;

import static melveRa.translator.Workspace.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Export, import of translations and the client merge, each run in a workspace made by the test,
 * as their users start them.
 */
public class ServerJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The encodings folder of the only module these tests use; every properties path below is
     * built on it.
     */
    static final String ENCODINGS = "nlk/app/encodings/";

    /** The zip that the export writes for a language, "" for the default one. */
    private File exportZip(File exec, String language) {
        // For "_es" this gives FOLDER_ZIPS + CODE_ZIP + "_es/" + CODE_ZIP + ".zip"; for the
        // default language the folder is named CODE_ZIP alone.
        String code = ProcessProperties.CODE_ZIP;
        return new File(exec, ProcessProperties.FOLDER_ZIPS + code + language + "/" + code + ".zip");
    }

    private Properties exported(File exec, String language, String file) throws Exception {
        // Entries of the export's zip start with a slash and CODE_ZIP; the asserts below use a
        // null result for an entry that is absent.
        return loadEntry(exportZip(exec, language), "/" + ProcessProperties.CODE_ZIP + "/" + ENCODINGS + file);
    }

    private void jar(File ws, String english) throws Exception {
        write(new File(ws, ENCODINGS + "Messages.properties"), english);
        // Each call repacks the whole nlk folder, so the jar carries every file written before it,
        // sources included.
        zip(new File(ws, "nlk"), new File(ws, "nlkExec/" + ProcessProperties.JAR_FILE));
    }

    @Test
    public void exportKeepsUsedKeysAndBlanksTranslationsWhoseEnglishChanged() throws Exception {
        File ws = folder.getRoot();
        File exec = new File(ws, "nlkExec");
        // The source uses four keys; "unused" is only in the English, so it is expected to be left
        // out of the export and logged.
        write(new File(ws, "nlk/app/Main.java"), "class Main { String a = get(\"greeting\") + get(\"save\")"
                + " + get(\"saveAll\") + get(\"title\"); }\n");
        write(new File(ws, ENCODINGS + "Messages_es.properties"), "greeting=Hola\nsave=Guardar\nsaveAll=Guardar todo\\u2026\n");
        write(new File(ws, ENCODINGS + "Messages_fr.properties"), "greeting=Bonjour\n");
        // a properties file outside the encodings folders, with no language in its name
        write(new File(ws, "nlk/app/config.properties"), "debug=false\n");
        jar(ws, "greeting=Hello\nsave=Save\nsaveAll=Save all\nunused=Never used\n");

        assertEquals(0, run(exec, "ProcessProperties"));
        assertFalse(read(new File(exec, "ProcessProperties.log")).contains("Exception"));
        Properties english = exported(exec, "", "Messages.properties");
        assertEquals("Save", english.getProperty("save"));
        assertNull(english.getProperty("unused"));
        assertNull(exported(exec, "", "Messages_es.properties"));
        assertEquals("Guardar", exported(exec, "_es", "Messages_es.properties").getProperty("save"));
        assertEquals("Bonjour", exported(exec, "_fr", "Messages_fr.properties").getProperty("greeting"));
        String log = ProcessProperties.LOG_FOLDER;
        // Unused keys are logged one per line, each followed by a tab.
        assertTrue(read(new File(exec, log + "PropsNotUsedLog.txt")).startsWith("unused\t"));

        // a file new since the last export keeps its translation
        write(new File(ws, ENCODINGS + "Extra.properties"), "title=Title\n");
        write(new File(ws, ENCODINGS + "Extra_es.properties"), "title=T\\u00edtulo\n");
        // The second jar changes the English of "save" from "Save" to "Save all", the English of
        // saveAll. So the Spanish "save" is blanked and logged as a change, and the Spanish of
        // saveAll is logged as its translation.
        jar(ws, "greeting=Hello\nsave=Save all\nsaveAll=Save all\n");
        assertEquals(0, run(exec, "ProcessProperties"));
        assertEquals("T\u00edtulo", exported(exec, "_es", "Extra_es.properties").getProperty("title"));
        Properties spanish = exported(exec, "_es", "Messages_es.properties");
        assertEquals("Hola", spanish.getProperty("greeting"));
        assertEquals("", spanish.getProperty("save"));
        assertTrue(read(new File(exec, log + "ChangesLog.txt")).contains("Messages_es.properties/save"));
        // the translation of the same English found for the changed key, in UTF-8
        assertTrue(new String(Files.readAllBytes(new File(exec, log + "AutoTranslatesLog.txt").toPath()),
                StandardCharsets.UTF_8).contains("////Guardar todo\u2026"));
        // The previous export's English is kept beside the new zip as <name>_es_LAST.zip, still
        // holding "Save" from the first run.
        String last = exportZip(exec, "_es").getPath().replace(".zip", "_es_LAST.zip");
        assertEquals("Save", loadEntry(new File(last), "/" + ProcessProperties.CODE_ZIP + "/" + ENCODINGS
                + "Messages.properties").getProperty("save"));

        // With the zips folder emptied, an argument of "_fr" is shown to export French and the
        // English default but no Spanish zip.
        ProcessProperties.deleteFolder(new File(exec, ProcessProperties.FOLDER_ZIPS));
        assertEquals(0, run(exec, "ProcessProperties", "_fr"));
        assertEquals("Bonjour", exported(exec, "_fr", "Messages_fr.properties").getProperty("greeting"));
        assertEquals("Save all", exported(exec, "", "Messages.properties").getProperty("save"));
        assertFalse(exportZip(exec, "_es").exists());
    }

    @Test
    public void importMergesTheTranslationAndWritesTheBatchFile() throws Exception {
        File ws = folder.getRoot();
        File exec = new File(ws, "nlkExec");
        write(new File(ws, ENCODINGS + "Messages.properties"), "greeting=Hello\nsave=Save\n");
        write(new File(ws, ENCODINGS + "Messages_es.properties"), "greeting=Hola\nsave=Guardar\nold=Viejo\n");
        // A returned translation is a CODE_ZIP folder zipped into the language's folder under
        // INPUT_FILES_FOLDER.
        File translated = new File(ws, "translated/" + ProcessProperties.CODE_ZIP);
        write(new File(translated, ENCODINGS + "Messages.properties"), "greeting=Hello\nsave=Save\n");
        write(new File(translated, ENCODINGS + "Messages_es.properties"), "greeting=Hola amigo\nsave=Guardar todo\n");
        File input = new File(exec, Importproperties.INPUT_FILES_FOLDER + "_es");
        zip(translated, new File(input, ProcessProperties.CODE_ZIP + ".zip"));
        // with no conf file nothing is merged or filed, and the batch file is still closed
        assertEquals(0, run(exec, "Importproperties"));
        assertTrue(new File(input, ProcessProperties.CODE_ZIP + ".zip").exists());
        assertEquals("Hola", load(new File(ws, ENCODINGS + "Messages_es.properties")).getProperty("greeting"));
        File[] bat = exec.listFiles((dir, name) -> name.endsWith(".bat"));
        // The batch file ends by changing back to nlkExec; bat[0] is read again after the merging
        // run.
        assertTrue(read(bat[0]).endsWith("cd ..\\nlkExec" + System.lineSeparator()));
        // the conf file that Importproperties.CONF names, shipped beside the classes
        File conf = new File(ws, "melveRa/translator");
        conf.mkdirs();
        // Locating the class file through getResource gives the folder the build put the conf
        // files in.
        File classes = new File(Importproperties.class.getResource("Importproperties.class").toURI());
        for (File file : classes.getParentFile().listFiles()) {
            if (file.getName().endsWith(".conf")) {
                Files.copy(file.toPath(), new File(conf, file.getName()).toPath());
            }
        }

        assertEquals(0, run(exec, "Importproperties"));
        Properties merged = load(new File(ws, ENCODINGS + "Messages_es.properties"));
        assertEquals("Hola amigo", merged.getProperty("greeting"));
        assertEquals("Guardar todo", merged.getProperty("save"));
        // The key "old", absent from the returned file, is gone after the merge.
        assertNull(merged.getProperty("old"));
        // The commit line names the language by Locale's display name in the JVM's default locale,
        // so the expected text is built the same way.
        assertTrue(read(bat[0]).contains("cvs -Q commit -m \"" + new Locale("es").getDisplayLanguage()
                + " translation\" app/encodings/Messages_es.properties"));
        assertFalse(new File(input, ProcessProperties.CODE_ZIP + ".zip").exists());
        // After a merge the zip is moved into one new subfolder of the language's input folder.
        File[] dated = input.listFiles();
        assertEquals(1, dated.length);
        assertTrue(new File(dated[0], ProcessProperties.CODE_ZIP + ".zip").exists());
        // a later run finds no zip for the language and files nothing
        assertEquals(0, run(exec, "Importproperties"));
        assertEquals(1, input.listFiles().length);
    }

    @Test
    public void clientMergeKeepsTranslationsWhoseEnglishDidNotChange() throws Exception {
        File bin = new File(folder.getRoot(), "bin");
        // The client's properties file selects "_es" through PROP_FILE_KEY.
        write(new File(bin, ImportpropertiesClient.PROP_FILE), ImportpropertiesClient.PROP_FILE_KEY + "=_es\n");
        File user = new File(folder.getRoot(), "user/" + ProcessProperties.CODE_ZIP);
        write(new File(user, ENCODINGS + "Messages.properties"), "greeting=Hello\nsave=Save\n");
        write(new File(user, ENCODINGS + "Messages_es.properties"), "greeting=Hola mio\nsave=Guardar mio\n");
        // FILE_USER holds the user's translations; the export under INPUT_FOLDER_CODES carries the
        // new English, where "save" went from "Save" to "Save all".
        zip(user, new File(bin, ImportpropertiesClient.FILE_USER));
        File export = new File(folder.getRoot(), "export/" + ProcessProperties.CODE_ZIP);
        write(new File(export, ENCODINGS + "Messages.properties"), "greeting=Hello\nsave=Save all\n");
        write(new File(export, ENCODINGS + "Messages_es.properties"), "greeting=Hola\nsave=Guardar\n");
        zip(export, new File(bin, ImportpropertiesClient.INPUT_FOLDER_CODES + ProcessProperties.CODE_ZIP
                + "_es/" + ProcessProperties.CODE_ZIP + ".zip"));
        // an archive that cannot be unzipped is left as it is
        File userZip = new File(bin, ImportpropertiesClient.FILE_USER);
        // The real zip is set aside and a text file takes its name, so the first run meets an
        // archive it cannot open.
        Files.move(userZip.toPath(), new File(bin, "user.zip").toPath());
        write(userZip, "not a zip");
        assertEquals(0, run(bin, "ImportpropertiesClient"));
        assertEquals("not a zip", read(userZip));
        Files.move(new File(bin, "user.zip").toPath(), userZip.toPath(), StandardCopyOption.REPLACE_EXISTING);

        assertEquals(0, run(bin, "ImportpropertiesClient"));
        File zip = new File(bin, ImportpropertiesClient.FILE_USER);
        String code = ProcessProperties.CODE_ZIP + "/" + ENCODINGS;
        Properties spanish = loadEntry(zip, code + "Messages_es.properties");
        assertEquals("Hola mio", spanish.getProperty("greeting"));
        // "greeting" keeps the user's text because its English is the same in both zips; "save" is
        // blanked because its English changed.
        assertEquals("", spanish.getProperty("save"));
        assertEquals("Save all", loadEntry(zip, code + "Messages.properties").getProperty("save"));
        // the merged export is kept under a dated folder
        assertEquals(1, new File(bin, ImportpropertiesClient.INPUT_FILES_FOLDER + "_es").listFiles().length);
    }
}
