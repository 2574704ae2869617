/*
 * Drives the translator's editor through its Swing windows on a data zip that dataZip makes before
 * each test: two English base files, one Spanish translation, and an English text shared by keys
 * in both modules. The tests open the editor for "_es" and check the table, the edit dialogs,
 * header sorting, search, saving with reflowed lines, the exit run in a child JVM through main,
 * and the import of a resources archive. CharProcess's reflow is also tested directly.
 */
package melveRa.translator;

import static melveRa.translator.Workspace.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.Before;
import org.junit.Test;

/**
 * The translator's jobs, in the working folder of the tests, on a zip with two base files: one with
 * a translation, and "File/Open", an English text that isOutText leaves out.
 */
public class TranslatorTest {

    static final String MESSAGES_ES = "nlk/app/encodings/Messages_es.properties";
    static final String TOOL_ES = "nlk/tool/encodings/Tool_es.properties";
    /**
     * The escaped \n is a line break in the value, so this English has two lines; open and open2
     * share it.
     */
    static final String OPEN = "Open the\\nfile";

    @Before
    public void makeData() throws Exception {
        dataZip("nlk/app/encodings/Messages.properties",
                "greeting=Hello\nopen=" + OPEN + "\nmenu.file=File/Open\nlong=Save the\\nfile now\n",
                MESSAGES_ES, "greeting=Hola\nlong=Guardar el archivo ahora\n",
                "nlk/tool/encodings/Tool.properties", "open2=" + OPEN + "\nquit=Quit\n");
    }

    @Test
    public void opensEveryKeyBesideItsTranslation() throws Exception {
        EditWnd editWnd = openEditor("_es");
        // Four Messages keys and two Tool keys make six; leaving out "menu.file" gives five rows.
        assertEquals(5, editWnd._table.getRowCount());
        int greeting = row(editWnd, "greeting");
        // Model columns are path, key, English, its length, translation and its length; the path
        // starts with a slash.
        Object[] expected = {"/nlk/app/encodings/Messages.properties", "greeting", "Hello", 5, "Hola", 4};
        for (int col = 0; col < expected.length; col++) {
            assertEquals(expected[col], editWnd._sorter.getValueAt(greeting, col));
        }
        assertEquals("", editWnd._sorter.getValueAt(row(editWnd, "quit"), 4));
        // The English is shown with its line break turned into a space.
        assertEquals("Save the file now", editWnd._sorter.getValueAt(row(editWnd, "long"), 2));
        // the translation's count, view column 6, is red when it is longer than the English
        assertEquals(new Color(187, 0, 0), countColor(editWnd._table, row(editWnd, "long")));
        assertEquals(Color.BLACK, countColor(editWnd._table, greeting));
    }

    private Color countColor(JTable table, int row) {
        // prepareRenderer returns the component set up for that cell, so its colors are those the
        // table paints.
        return table.prepareRenderer(table.getCellRenderer(row, 6), row, 6).getForeground();
    }

    @Test
    public void cellEditAsksAndFillsEveryRowWithTheSameEnglish() throws Exception {
        final EditWnd editWnd = openEditor("_es");
        final int open = row(editWnd, "open");
        final String text = "Abrir el archivo ahora mismo";
        // view column 5 is the translation
        SwingUtilities.invokeLater(() -> editWnd._table.setValueAt(text, open, 5));
        // The dialog counts the other rows with the same English; "Yes to All" fills them and sets
        // yes_to_all.
        answer("There are  1 additional string(s)", "Yes to All");
        waitFor("the other row", () -> text.equals(editWnd._sorter.getValueAt(row(editWnd, "open2"), 4)));
        assertEquals(text.length(), editWnd._sorter.getValueAt(row(editWnd, "open2"), 5));
        assertTrue(editWnd.yes_to_all);

        // both rows are saved reflowed once, as the edit of a single row is
        click(editWnd._saveItem);
        // Both keys are expected to hold the typed text reflowed against the two English lines.
        String reflowed = new CharProcess("Open the\nfile", "\n").getvalueN(text);
        File tool = new File(Util.CODE, TOOL_ES);
        waitFor("the save", () -> tool.exists() && editWnd._saveItem.isEnabled());
        assertEquals(reflowed, load(tool).getProperty("open2"));
        assertEquals(reflowed, load(new File(Util.CODE, MESSAGES_ES)).getProperty("open"));
    }

    @Test
    public void propertyEditorKeepsTheTextOnOkAndDropsItOnCancel() throws Exception {
        EditWnd editWnd = openEditor("_es");
        int quit = row(editWnd, "quit");
        EditPropertyWnd editor = rightClick(editWnd, quit);
        editor.textArea.setText("Salir del programa");
        // The key release triggers the length check: 18 characters against the 4 of "Quit" turn
        // the label red.
        editor.textArea.dispatchEvent(new KeyEvent(editor.textArea, KeyEvent.KEY_RELEASED, 0, 0,
                KeyEvent.VK_A, 'a'));
        assertEquals(new Color(255, 0, 0), editor.labelLengthTranslation.getForeground());
        click(editor.okButton);
        waitFor("the text", () -> "Salir del programa".equals(editWnd._sorter.getValueAt(quit, 4)));
        assertEquals(18, editWnd._sorter.getValueAt(quit, 5));
        // OK also moves the selection to the next row.
        assertEquals(quit + 1, editWnd._table.getSelectedRow());
        assertFalse(editor.isDisplayable());

        int greeting = row(editWnd, "greeting");
        EditPropertyWnd cancelled = rightClick(editWnd, greeting);
        cancelled.textArea.setText("Nada");
        click(cancelled.cancelButton);
        waitFor("the editor to close", () -> !cancelled.isDisplayable());
        assertEquals("Hola", editWnd._sorter.getValueAt(greeting, 4));
    }

    private EditPropertyWnd rightClick(EditWnd editWnd, int row) throws Exception {
        Rectangle cell = editWnd._table.getCellRect(row, 2, true);
        // BUTTON3 with META_DOWN_MASK is a right click, which opens the property editor for that
        // row.
        MouseEvent event = new MouseEvent(editWnd._table, MouseEvent.MOUSE_CLICKED, 0,
                InputEvent.META_DOWN_MASK, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON3);
        SwingUtilities.invokeLater(() -> editWnd._table.dispatchEvent(event));
        return window(EditPropertyWnd.class);
    }

    @Test
    public void headerClickSortsAndEditsOnTheSortedTableReachTheirKeys() throws Exception {
        EditWnd editWnd = openEditor("_es");
        // View column 2 is the key, so the keys come out in alphabetical order.
        clickHeader(editWnd, 2);
        String[] keys = {"greeting", "long", "open", "open2", "quit"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], editWnd._table.getValueAt(i, 2));
        }
        // the English count, as numbers: 4, 5, 13, 13, then 17
        clickHeader(editWnd, 4);
        // The two counts of 13 tie, so only the ends are checked: quit has the shortest English,
        // long the longest.
        assertEquals("quit", editWnd._table.getValueAt(0, 2));
        assertEquals("long", editWnd._table.getValueAt(4, 2));

        // The row is looked up after the sort and view column 5 is written, so the edit must reach
        // the model row through the sorter's index.
        editWnd._table.setValueAt("Salir", row(editWnd, "quit"), 5);
        click(editWnd._saveItem);
        File tool = new File(Util.CODE, TOOL_ES);
        waitFor("the saved file", () -> "Salir".equals(load(tool).getProperty("quit")));
        waitFor("the zip", editWnd._saveItem::isEnabled);
        // Only the quit row may hold "Salir", which shows no other model row was changed.
        for (Object[] data : editWnd._myModel.data) {
            assertEquals("quit".equals(data[1]), "Salir".equals(data[4]));
        }
    }

    private void clickHeader(EditWnd editWnd, int viewColumn) throws Exception {
        JTableHeader header = editWnd._table.getTableHeader();
        Rectangle rect = header.getHeaderRect(viewColumn);
        // invokeAndWait makes the sort finish before the test reads the table.
        SwingUtilities.invokeAndWait(() -> header.dispatchEvent(new MouseEvent(header,
                MouseEvent.MOUSE_CLICKED, 0, 0, rect.x + 5, rect.y + 5, 1, false, MouseEvent.BUTTON1)));
    }

    @Test
    public void searchMarksFindsAndReportsMissingText() throws Exception {
        EditWnd editWnd = openEditor("_es");
        click(editWnd._searchItem);
        SearchWnd search = window(SearchWnd.class);

        type(search, "open");
        click(search._findAllButton);
        int open = row(editWnd, "open");
        // Matches are marked in the static _foundArray, and the row's key cell is then painted
        // yellow.
        waitFor("the marks", () -> EditWnd._foundArray[open][2]);
        assertTrue(EditWnd._foundArray[open][3]);
        assertFalse(EditWnd._foundArray[row(editWnd, "greeting")][2]);
        JTable table = editWnd._table;
        assertEquals(Color.YELLOW, table.prepareRenderer(table.getCellRenderer(open, 2), open, 2).getBackground());

        type(search, "quit");
        click(search._findNextButton);
        waitFor("the selection", () -> table.getSelectedRow() == row(editWnd, "quit"));
        // on another row, Find Next starts at its first column: the path
        int greeting = row(editWnd, "greeting");
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(greeting, greeting));
        type(search, "app");
        click(search._findNextButton);
        waitFor("the path of the selected row", () -> EditWnd._foundArray[greeting][1]);

        type(search, "nowhere");
        click(search._findAllButton);
        answer("Cannot Find text \"nowhere\"", "OK");
    }

    private void type(SearchWnd search, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            search._findWhat.setText(text);
            // Both steps run on the event thread, the key release following the text change as it
            // would in typing.
            search._findWhat.dispatchEvent(new KeyEvent(search._findWhat, KeyEvent.KEY_RELEASED, 0, 0,
                    KeyEvent.VK_T, 't'));
        });
    }

    @Test
    public void saveReflowsTheTranslationAndZipsIt() throws Exception {
        EditWnd editWnd = openEditor("_es");
        editWnd._sorter.setValueAt("Guardar todo el archivo", row(editWnd, "long"), 4);
        click(editWnd._saveItem);
        File zip = new File(Util.CODE_FILE);
        // The save runs in the background, so the test waits for the zip to hold the Tool entry
        // and for Save to be enabled again.
        waitFor("the zip", () -> loadEntry(zip, "Code/" + TOOL_ES) != null && editWnd._saveItem.isEnabled());
        // broken like the English text "Save the\nfile now"
        assertEquals("Guardar\ntodo el archivo", load(new File(Util.CODE, MESSAGES_ES)).getProperty("long"));
        assertEquals("Guardar\ntodo el archivo", loadEntry(zip, "Code/" + MESSAGES_ES).getProperty("long"));
        // The save leaves no timer running once the test ends.
        waitForNoTimers();
    }

    @Test
    public void reflowFollowsTheEnglishLinesAndKeepsUnbreakableText() throws Exception {
        String english = "The quick brown fox\njumps over the lazy\ndog today";
        // each line starts where the one before it was broken
        assertEquals("El veloz zorro\nmarr\u00f3n salta sobre\nel perro perezoso hoy",
                new CharProcess(english, "\n").getvalueN("El veloz zorro marr\u00f3n salta sobre el perro perezoso hoy"));
        // a text with no space, or none left near the next break, is not cut
        assertEquals("\u7ffb\u8a33\u3057\u305f\u30c6\u30ad\u30b9\u30c8\u3067\u3059\u3002\u3068\u3066\u3082\u9577\u3044",
                new CharProcess("Hello world\nBye", "\n").getvalueN("\u7ffb\u8a33\u3057\u305f\u30c6\u30ad\u30b9\u30c8\u3067\u3059\u3002\u3068\u3066\u3082\u9577\u3044"));
        // With one space lying past the first English line's length, the text is broken once at
        // that space and the rest is kept whole.
        assertEquals("xxxxxxxxxxxx\nyyyyyyyyyyyyyyyy",
                new CharProcess("aaaaaaaaaa\nbbbbbbbbbb\ncc", "\n").getvalueN("xxxxxxxxxxxx yyyyyyyyyyyyyyyy"));
        assertEquals("abcdefgh\nijklmnopqrst", new CharProcess("ab\ncd", "\n").getvalueN("abcdefgh ijklmnopqrst"));
    }

    @Test
    public void exitZipsTheFolderAndRemovesIt() throws Exception {
        File zip = new File(Util.CODE_FILE);
        // Setting the zip's time to 0 lets the test see that exit rewrote it.
        zip.setLastModified(0);
        // The child JVM runs main below, so the editor's System.exit ends that process, not the
        // test's.
        assertEquals(0, run(new File("."), "TranslatorTest"));
        assertFalse(new File(Util.CODE).exists());
        assertTrue(zip.lastModified() > 0);
        assertEquals("Hola", loadEntry(zip, "Code/" + MESSAGES_ES).getProperty("greeting"));
    }

    /** Run in a child JVM by the exit test: the editor's File > Exit with nothing changed. */
    public static void main(String[] args) throws Exception {
        // With nothing changed, Exit still zips the folder, deletes it and exits with 0.
        openEditor("_es")._exitItem.doClick();
    }

    @Test
    public void importCopiesTheResourcesBaseFilesIntoTheZip() throws Exception {
        write(new File(Util.ROOT, "res/nlk/app/encodings/Help.properties"), "help=Help\n");
        write(new File(Util.ROOT, "res/nlk/app/encodings/Help_es.properties"), "help=Ayuda\n");
        // The archive holds a base file and a Spanish one; only the base file should reach the
        // zip.
        zip(new File(Util.ROOT, "res"), new File("res.trn").getAbsoluteFile());
        ProcessProperties.deleteFolder(new File(Util.ROOT, "res"));

        // as the Browser button picks it in the folder it opens at: an absolute path, whose folders
        // hold a dot
        ImportWnd importWnd = new ImportWnd(null);
        importWnd.importFiles(new File("res.trn").getAbsoluteFile());
        answer("Process Done", "OK");
        // On success the Cancel button reads Finish.
        assertEquals("Finish", importWnd.cancelButton.getText());
        File zip = new File(Util.CODE_FILE);
        assertEquals("Help", loadEntry(zip, "Code/nlk/app/encodings/Help.properties").getProperty("help"));
        assertNull(loadEntry(zip, "Code/nlk/app/encodings/Help_es.properties"));
        // The entries the zip held before stay in it.
        assertNotNull(loadEntry(zip, "Code/" + MESSAGES_ES));
        importWnd.dispose();

        // a module that the translator's folder lacks cannot be copied: the zip stays as it was
        write(new File(Util.ROOT, "res2/nlk/newmod/encodings/New.properties"), "new=New\n");
        zip(new File(Util.ROOT, "res2"), new File(Util.ROOT, "res2.trn"));
        ImportWnd failed = new ImportWnd(null);
        failed.importFiles(new File(Util.ROOT, "res2.trn").getAbsoluteFile());
        answer("The import failed", "OK");
        assertNull(loadEntry(zip, "Code/nlk/newmod/encodings/New.properties"));
        failed.dispose();
    }
}
