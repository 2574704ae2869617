/*
 * Runs each of the separate tools, ScanImages, ScanProperties, HtmlExtractor, HtmlImport and
 * PropertiesTest, as its own program through run in a TemporaryFolder, and checks the files they
 * write. HTMLParser is called directly on a string.
 */
package melveRa.translator;

import static melveRa.translator.Workspace.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The tools that run by themselves, each in a folder made by the test.
 */
public class ToolsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void scanImagesListsTheImagesNoLineNames() throws Exception {
        File root = folder.getRoot();
        // The source names only used.gif, so orphan.png is the one image the report should list.
        write(new File(root, "app/Main.java"), "class Main { Icon icon = load(\"used.gif\"); }\n");
        write(new File(root, "app/used.gif"), "");
        write(new File(root, "app/orphan.png"), "");
        File exec = new File(root, "exec");
        assertEquals(0, run(exec, "ScanImages"));
        String report = read(new File(exec, "ImagesNotUsed.txt"));
        assertTrue(report.contains("orphan.png"));
        assertFalse(report.contains("used.gif"));
    }

    @Test
    public void scanPropertiesReportsUnusedKeysAndMenusWithTheirOwnValues() throws Exception {
        File root = folder.getRoot();
        // The tool, run in root, reads sources under "c:/code" and writes its reports to "c:"
        // relative to where it runs, so both lie under the temporary root.
        write(new File(root, "c:/code/nlk/app/Main.java"), "class Main { String a = get(\"menu.file\"); }\n");
        write(new File(root, "c:/code/nlk/app/encodings/Menus.properties"),
                "menu.file=File/Open\nmenu.edit=Edit/Copy\nmenu.view=View/Zoom\nmenu.help=Help/About\n");
        assertEquals(0, run(root, "ScanProperties"));
        String notUsed = read(new File(root, "c:/ScanNotUsed.txt"));
        // Keys are followed by a tab, so "menu.edit\t" cannot match a longer key with the same
        // start.
        assertTrue(notUsed.contains("menu.edit\t"));
        assertFalse(notUsed.contains("menu.file\t"));
        String menus = read(new File(root, "c:/ScanMenu.txt"));
        for (String line : new String[] {"menu.file\tFile/Open", "menu.edit\tEdit/Copy", "menu.view\tView/Zoom",
                "menu.help\tHelp/About"}) {
            // Each menu key must appear with its own value, not another key's.
            assertTrue(line, menus.contains(line + "\t"));
        }
    }

    @Test
    public void htmlExtractorMakesTemplatesAndTranslationsFollowTheirText() throws Exception {
        File root = folder.getRoot();
        File page = new File(root, "nlk/help/help_files/page.htm");
        File encodings = new File(root, "nlk/help/encodings");
        // the same text twice, once after an attribute that holds it; an escaped entity; a line break
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "<html><body>\n<img alt=\"Save \u2014\"><p>Save</p>\n<p>First &amp;lt; text\nmore</p>\n<p>Save</p>\n</body></html>\n"
                .getBytes());
        write(new File(encodings, "notes_draft"), "");
        assertEquals(0, run(root, "HtmlExtractor"));
        // written in the charset the page is read with
        assertArrayEquals(("<html><body>\n<img alt=\"Save \u2014\"><p><CTTag><html0></CTTag></p>\n<p><CTTag><html1></CTTag></p>\n"
                + "<p><CTTag><html2></CTTag></p>\n</body></html>\n").getBytes(),
                Files.readAllBytes(new File(root, HtmlExtractor._pathTemplates + "/page.htm").toPath()));
        // The alt attribute stays as it is. Each paragraph becomes a CTTag placeholder, html0 to
        // html2 in page order, and its text becomes the English value, with one level of &amp;
        // undone and the line break kept.
        Properties english = load(new File(encodings, "HTMLpage.properties"));
        assertEquals("Save", english.getProperty("html0"));
        assertEquals("First &lt; text\nmore", english.getProperty("html1"));
        assertEquals("Save", english.getProperty("html2"));

        // html1's text moves to html0 and html1 gets a new one; the French file lacks html0
        write(page, "<p>First &amp;lt; text\nmore</p><p>New text</p>\n");
        // The Spanish file follows the old numbering, where html1 was the First text.
        write(new File(encodings, "HTMLpage_es.properties"), "html0=Guardar\nhtml1=Primero\nhtml2=Guardar\n");
        write(new File(encodings, "HTMLpage_fr.properties"), "html1=Premier\n");
        assertEquals(0, run(root, "HtmlExtractor"));
        Properties spanish = load(new File(encodings, "HTMLpage_es.properties"));
        // The Spanish of the First text moves with it to html0, and html1, now New text, gets an
        // empty value.
        assertEquals("Primero", spanish.getProperty("html0"));
        assertEquals("", spanish.getProperty("html1"));
        assertEquals("Premier", load(new File(encodings, "HTMLpage_fr.properties")).getProperty("html0"));
    }

    @Test
    public void htmlParserDropsScriptsAndCommentsAndBreaksAtEachLineBreak() throws Exception {
        String html = "<script>\nvar hidden;\n</script><!-- old\n<b>hidden</b> -->Top<br/>Next <abbr>HTML</abbr> pages "
                + "<a href=\"x.htm\">link</a> end";
        // Script and comment content is dropped, a br splits the text, abbr stays inside its
        // sentence, and the link ends the sentence without its own text being returned.
        assertArrayEquals(new String[] {"Top", "Next HTML pages", "end"}, new HTMLParser().parse(html));
    }

    @Test
    public void htmlImportFillsTheTemplatesPerLanguage() throws Exception {
        File root = folder.getRoot();
        write(new File(root, "templates/page.htm"), "<p><CTTag><html0></CTTag></p>\n<img src=\"logo.jpg\"> a gif\n");
        write(new File(root, "encodings/HTMLpage_es.properties"), "html0=Guardar & salir \\u00e1 $5 \\u20ac\n");
        // The arguments are the template folder, the encodings folder and the output folder.
        assertEquals(0, run(root, "HtmlImport", "templates", "encodings", "."));
        // The & is escaped and the accented letter becomes its named entity, while $ and the last
        // escaped character are written as they are. The image becomes logo_es.jpg, and "a gif" in
        // the text is left alone.
        assertArrayEquals("<p><CTTag>Guardar &amp; salir &aacute; $5 \u20ac</CTTag></p>\n<img src=\"logo_es.jpg\"> a gif\n".getBytes(),
                Files.readAllBytes(new File(root, "page_es.htm").toPath()));
    }

    @Test
    public void propertiesTestReplacesOrAddsAndRejectsOtherModes() throws Exception {
        File root = folder.getRoot();
        write(new File(root, "in.properties"), "a=1\nb=2\n");
        write(new File(root, "out.properties"), "a=9\nc=3\n");
        // TYPE_ADD keeps the output's values ("a" stays 9) and adds only missing keys ("b").
        assertEquals(0, run(root, "PropertiesTest", "in.properties", "out.properties", PropertiesTest.TYPE_ADD));
        Properties added = load(new File(root, "out.properties"));
        assertEquals("9", added.getProperty("a"));
        assertEquals("2", added.getProperty("b"));
        assertEquals("3", added.getProperty("c"));

        assertEquals(0, run(root, "PropertiesTest", "in.properties", "out.properties", PropertiesTest.TYPE_REPLACE));
        // TYPE_REPLACE makes the output equal to the input, so "c" is dropped.
        assertEquals(load(new File(root, "in.properties")), load(new File(root, "out.properties")));

        // A mode spelled unlike the constants, or a missing input file, exits with 1 and logs the
        // usage or the file's name.
        assertEquals(1, run(root, "PropertiesTest", "in.properties", "out.properties", "Replace"));
        assertTrue(read(new File(root, "PropertiesTest.log")).contains("Usage:"));
        assertEquals(1, run(root, "PropertiesTest", "missing.properties", "out.properties", PropertiesTest.TYPE_REPLACE));
        assertTrue(read(new File(root, "PropertiesTest.log")).contains("missing.properties"));
    }
}
