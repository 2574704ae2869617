package melveRa.translator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Files, child programs and windows for the tests.
 */
class Workspace {

    static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    }

    static Properties load(File file) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        return properties;
    }

    /** The properties stored in one zip entry, or null when the entry is missing. */
    static Properties loadEntry(File zip, String name) throws IOException {
        try (ZipFile zipFile = new ZipFile(zip)) {
            ZipEntry entry = zipFile.getEntry(name);
            if (entry == null) {
                return null;
            }
            Properties properties = new Properties();
            properties.load(zipFile.getInputStream(entry));
            return properties;
        }
    }

    /** The zip of a folder, made by Zip: its entries start with "folder/". */
    static void zip(File folder, File zipFile) throws IOException {
        new Zip(folder.getPath());
        File made = new File(folder.getPath() + ".zip");
        zipFile.getParentFile().mkdirs();
        Files.move(made.toPath(), zipFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /** Starts a program of the project in a new JVM in dir, as its users do; gives its exit code. */
    static int run(File dir, String program, String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add("melveRa.translator." + program);
        for (String arg : args) {
            command.add(arg);
        }
        dir.mkdirs();
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
                .redirectOutput(new File(dir, program + ".log")).start();
        return process.waitFor();
    }

    /** Waits until no java.util.Timer thread is left, as when every progress bar is done. */
    static void waitForNoTimers() throws Exception {
        waitFor("the timers to end", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().startsWith("Timer-")));
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            try {
                if (condition.call()) {
                    return;
                }
            } catch (Exception e) {
                // not there yet, such as a zip that is still being written
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** A fresh data folder in the working folder holding only Util.CODE_FILE, made from files under Util.CODE. */
    static void dataZip(String... pathsAndTexts) throws IOException {
        ProcessProperties.deleteFolder(new File(Util.ROOT));
        for (int i = 0; i < pathsAndTexts.length; i += 2) {
            write(new File(Util.CODE, pathsAndTexts[i]), pathsAndTexts[i + 1]);
        }
        new Zip(Util.CODE);
        ProcessProperties.deleteFolder(new File(Util.CODE));
    }

    /** The editor that RunTranslator opens on Util.CODE_FILE. */
    static EditWnd openEditor(String language) throws Exception {
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
        RunTranslator.main(new String[] {language});
        return window(EditWnd.class);
    }

    /** The editor's view row of a key. */
    static int row(EditWnd editWnd, String key) {
        for (int i = 0; i < editWnd._table.getRowCount(); i++) {
            if (key.equals(editWnd._sorter.getValueAt(i, 1))) {
                return i;
            }
        }
        throw new AssertionError("no row for " + key);
    }

    /** The first showing window of that type. */
    static <T> T window(final Class<T> type) throws Exception {
        final List<T> found = new ArrayList<>();
        waitFor(type.getSimpleName(), () -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && type.isInstance(window)) {
                    found.add(type.cast(window));
                }
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /** Waits for the option pane whose message starts with that text and clicks one of its buttons. */
    static void answer(final String messageStart, final String buttonText) throws Exception {
        final List<AbstractButton> found = new ArrayList<>();
        waitFor("the message " + messageStart, () -> {
            for (Window window : Window.getWindows()) {
                JOptionPane pane = window.isShowing() ? find(window, JOptionPane.class, null) : null;
                if (pane != null && String.valueOf(pane.getMessage()).startsWith(messageStart)) {
                    found.add(find(pane, AbstractButton.class, buttonText));
                }
            }
            return !found.isEmpty();
        });
        click(found.get(0));
    }

    /** Clicks on the event thread without waiting, since a click may open a modal dialog. */
    static void click(final AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    static <T> T find(Container container, Class<T> type, String text) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && component.isShowing()
                    && (text == null || text.equals(((AbstractButton) component).getText()))) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
