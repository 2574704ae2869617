/*
 * Drives File > Send the Translation twice against the SMTP host and port set in the system
 * properties. The first send runs with nothing listening, and the test checks the error dialog,
 * the progress bar's text and that the menu item is enabled again. The second runs with a
 * GreenMail server on that port, and the test checks that the mailed attachment is the language's
 * zip holding the edited translation.
 */
package melveRa.translator;

import static melveRa.translator.Workspace.*;
import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.mail.BodyPart;
import javax.mail.internet.MimeMultipart;
import javax.swing.JProgressBar;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * File > Send the Translation, against GreenMail, the stand-in for the mail server that receives
 * the translations, on a local port that the system properties name.
 */
public class SendTest {

    @Test
    public void sendShowsTheErrorWithNoServerAndMailsTheZipToOne() throws Exception {
        int port;
        // Binding to port 0 gets a free port from the system; closing the socket at once leaves
        // nothing listening there, so the first send must fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(port));
        dataZip("nlk/tool/encodings/Tool.properties", "open=Open\nquit=Quit\n");
        EditWnd editWnd = openEditor("_es");

        click(editWnd._sendItem);
        answer("Send the translation", "Yes");
        answer("There is a problem sending the file", "OK");
        waitFor("the bar", () -> "The file was not sent".equals(find(editWnd, JProgressBar.class, null).getString()));
        waitFor("the menu item", editWnd._sendItem::isEnabled);

        GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        try {
            // Column 4 of the sorter is the translation, as the later check on Tool_es.properties
            // shows.
            editWnd._sorter.setValueAt("Salir", row(editWnd, "quit"), 4);
            click(editWnd._sendItem);
            answer("Send the translation", "Yes");
            assertTrue(mail.waitForIncomingEmail(10000, 1));
            // Part 1 of the multipart message is the one checked as the zip; its file name joins
            // the language and the zip's name.
            BodyPart attachment = ((MimeMultipart) mail.getReceivedMessages()[0].getContent()).getBodyPart(1);
            assertEquals("_es--Code.zip", attachment.getFileName());
            File zip = new File("sent.zip");
            Files.copy(attachment.getInputStream(), zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
            assertEquals("Salir", loadEntry(zip, "Code/nlk/tool/encodings/Tool_es.properties").getProperty("quit"));
            waitFor("the menu item", editWnd._sendItem::isEnabled);
            // The send leaves no timer running once the test ends.
            waitForNoTimers();
        } finally {
            mail.stop();
        }
    }
}
