/*
 * Runs on its own thread, started by the constructor. It writes the translated rows back into
 * per-language properties files, rebuilds a zip from them and mails that zip as an attachment over
 * SMTP. A SendingBar animates the progress bar only while the message is in transit. The editor's
 * send item is disabled on construction, and run re-enables it on every path that does not end in
 * an uncaught exception.
 */
package melveRa.translator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class SendFile extends Thread {
	public SendFile(EditWnd editWnd, String[][] array_save,
					JProgressBar sendBar, String language,String languageDesc){
		// clone copies only the outer array; the row arrays stay shared with the caller.
		_array_save=(String[][])array_save.clone();
		_language=language;
		_editWnd=editWnd;
		_editWnd._sendItem.setEnabled(false);
		_progressBar=sendBar;
		_languageDesc=languageDesc;
		start();
	}

	public void run(){
		// Must come first, since the zip checked below is built here. Nothing is sent when the
		// saving fails.
		if(!saveProperties()){
			JOptionPane.showMessageDialog(_editWnd,
						"There is a problem saving the translation, the file was not sent.",
						"Error sending the file",JOptionPane.INFORMATION_MESSAGE);
			_editWnd._sendItem.setEnabled(true);
			return;
		}

		_progressBar.setVisible(true);
		// The bar is painted at once, before the blocking send.
		_editWnd.update(_progressBar.getGraphics());
		_editWnd.repaint();
		
		 Properties props = new Properties();
		 // The system properties of the same names point the mail at another server.
		 props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.mail.example"));
		 props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "25"));
		 
		
		 	// getDefaultInstance hands back the same session on later calls, so host and port come
		 	// from the first session created in the process.
		 	Session session = Session.getDefaultInstance(props, null);
			String to = "translations@mail.example";
			String from = "translations@mail.example";
			SendingBar sb=new SendingBar(_progressBar);
			try {
				MimeMessage message = new MimeMessage(session);
				message.setFrom(new InternetAddress(from+"<mailer@relay.example>"));
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
				message.setSubject("Acme CmapTranslator v5.03, files in "+_languageDesc);
				// The zip is rebuilt by saveProperties; if it is absent, a warning is shown and
				// nothing is sent.
				if(new File(Util.CODE_FILE).exists()){
					String filename=Util.CODE_FILE;
					MimeBodyPart actualFile = new MimeBodyPart();
					actualFile.setDataHandler(new DataHandler(new FileDataSource(filename)));
					actualFile.setFileName(_language+"--"+"Code.zip");

					MimeBodyPart msg = new MimeBodyPart();
					msg.setText("");
					// The message is an empty text part followed by the zip attachment.
					MimeMultipart mp = new MimeMultipart();
					mp.addBodyPart(msg);
	
					mp.addBodyPart(actualFile);

					message.setContent(mp);
					message.setSentDate(new Date());
					// The bar animates only around the blocking send and is marked as sent once it
					// returns.
					sb.start();
					Transport.send(message);
					sb.killSendingBar(true);
				}
				else{
		
					JOptionPane.showMessageDialog(_editWnd,
								"Error Sendding the file, the File Code.zip"+
								"doesn't  exist",
								"Warning",JOptionPane.INFORMATION_MESSAGE);
				}										
	    	}catch(Exception ex){
	    		// Any failure, including building the message, stops the bar with the not-sent
	    		// text.
	    		sb.killSendingBar(false);
	    		ex.printStackTrace();
	    		JOptionPane.showMessageDialog(_editWnd,
							"There is a problem sending the file, you are "+
							"possibly disconnected to internet.",
							"Error sending the file",JOptionPane.INFORMATION_MESSAGE);
	    	}
	    	_editWnd._sendItem.setEnabled(true);

	}

	/**
	 * Rows must be grouped by file name in column 0: each run of equal names becomes one file,
	 * with keys from column 1 and values from column 4. Null or empty values are dropped, yet the
	 * file is still written. Rows named A, A, B give two files, A holding up to two keys. The
	 * output name is the part before ".properties", then _language, then ".properties".
	 */
	public boolean saveProperties(){
		FileOutputStream out=null;
		try{
			int i=0;
			while(i<_array_save.length){
				String name = _array_save[i][0];
				Properties	prop = new Properties();
				// A name without ".properties" makes substring throw, so the method returns false.
				String shortName=name.substring(0,name.indexOf(".properties"));
				out = new FileOutputStream(shortName+_language+".properties");

				String value = _array_save[i][4];
				if(value==null||value.equals(""))
					{

					}
				else {
					prop.setProperty(_array_save[i][1],value);
					EditWnd.setCountSave(i);
				}

				i++;
				while((i<_array_save.length)&&(name.equals(_array_save[i][0]))){
					value = _array_save[i][4];
					if(value==null||value.equals("")) {

					}
					else{
						prop.setProperty(_array_save[i][1],value );
						EditWnd.setCountSave(i);
					}
					i++;
				}
				prop.store(out, "---No Comment---");
				out.close();
			}
			// After the loop, i equals the row count, so the saved-count progress ends at the
			// total.
			EditWnd.setCountSave(i);
			System.out.println("i: "+i);
			System.out.println("Process Done");
			(new File(Util.CODE_FILE)).delete();
			new Zip(Util.CODE);
			(new File(Util.CODE)).delete();
			System.out.println("File compressed");
			return true;
		}
		catch(Exception e) {
			// Any failure closes the open stream and reports false, so run sends nothing.
			System.out.println("ERROR 311, Mesage= "+e.getMessage());
			try{
				if(out!=null) out.close();
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
			return false;
		}
	}
	


	private String _language, _languageDesc;
	private String[][] _array_save;
	EditWnd _editWnd;
 	private JProgressBar _progressBar;

}
