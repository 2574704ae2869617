/*
 * Shows the import window and starts an Import for a .trn file, either the one named on the
 * command line or one picked with the Browser button. pathNew is the target under the working
 * directory, and pathOld is the folder under Util.ROOT where the file's contents are expected.
 * Both go to Import, together with the text area and the cancel button that it updates. Closing
 * the window, or pressing Cancel or Finish, exits the JVM.
 */
package melveRa.translator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileFilter;

public class ImportWnd  extends JFrame implements ActionListener  {    
  public JButton browserButton,cancelButton;
  public JFileChooser fc;
  public JTextArea textArea;
  private String pathOld;
  private String pathNew;
  
  public ImportWnd(String trnFile) 
    {
        setResizable(false);
        // Target for the copied files: Util.CODE below the working directory.
        pathNew=System.getProperty("user.dir")+File.separator+Util.CODE;
        setSize(100,300);
        setLocation(300,300);
        // Looked up relative to this class's package.
        URL url=ImportWnd.class.getResource("images/cmaptools.jpg");
        setIconImage(new ImageIcon(url).getImage());
        setTitle("Importing Resources");
        addWindowListener(new WindowAdapter() 
            {
             public void windowClosing(WindowEvent e) 
             {
                 System.exit(0);
             }
             }
            );   
    
        browserButton = new JButton("Browser");
        browserButton.addActionListener(this);
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        
        JPanel p1 = new JPanel();
        JPanel p2 = new JPanel();
      
        getContentPane().setLayout(new GridBagLayout());	
        GridBagConstraints constraints = new GridBagConstraints();
        
        constraints.gridx = 0;
        constraints.gridy = 1;
        getContentPane().add(p1, constraints);	 
      
        
        textArea = new JTextArea(10, 60);
        textArea.setText("Updating files...");
        textArea.setEditable(false);
        p2.add(new JScrollPane(textArea,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS));
        constraints.gridx = 0;
        constraints.gridy = 0;
        getContentPane().add(p2, constraints);	  
      
        // With a file given on the command line, the import starts right away and no Browser
        // button is shown.
        if (trnFile==null){
            p1.add(browserButton);
        }else{
            // The file is taken to sit directly in Util.ROOT.
            importFiles(new File(Util.ROOT+File.separator+trnFile));
        }
        p1.add(cancelButton);            
        
        pack();
        show();
  }

  
  /**
   * Dispatch is by button text. cancelButton reads "Cancel" until Import relabels it "Finish";
   * both labels exit.
   */
  public void actionPerformed(ActionEvent e) {
     if ("Browser".equals(e.getActionCommand()))
     {
        JFileChooser loadFileChooser =new JFileChooser();
        loadFileChooser.setDialogTitle("Select the file to import");      
        FileFilter fs=new FileFilter() 
        {
            public boolean accept(File file) 
            {
                if (file.isDirectory())
                    return true;
                if (file.getName().endsWith(".trn"))
                    return true;   
                return false;
            }
            public java.lang.String getDescription() 
            {
                return "Import Resources File (*.trn)";
            }
        };
        
        loadFileChooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
	loadFileChooser.addChoosableFileFilter(fs);
        
        // Any result other than APPROVE_OPTION, such as closing the dialog, leaves the window as
        // it was.
        int returnVal =loadFileChooser.showDialog(getContentPane(),"Import");
        if (returnVal !=JFileChooser.APPROVE_OPTION)
           return;
      
            repaint();    
            importFiles(loadFileChooser.getSelectedFile());
        }
        else if ("Cancel".equals(e.getActionCommand()))
            System.exit(0);
        else if ("Finish".equals(e.getActionCommand()))
            System.exit(0);
    }
  
public void importFiles(File file){ 
    String filePath="";
    
    filePath=file.getPath();
    // Name cut at its first "." under Util.ROOT, where Import unpacks the .trn ("/tmp/res.trn"
    // gives Util.ROOT + "/res"). A name with no "." throws. Import copies from this folder and
    // strips this prefix from each copied file's folder path.
    pathOld=Util.ROOT+File.separator+file.getName().substring(0,file.getName().indexOf("."));

    // Import runs on its own thread, so this returns at once.
    new Import(pathNew,pathOld,textArea,cancelButton,filePath);
   
} 
    
    public static void main(String[] args ) 
    {
        // An optional first argument names the .trn file inside Util.ROOT.
        ImportWnd imp=new ImportWnd(args.length > 0 ? args[0] : null);
    }
    
}
