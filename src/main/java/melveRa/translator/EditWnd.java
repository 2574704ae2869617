/*
 * Builds the translator's main window: a sortable Swing table of property rows with path, key,
 * English text, its length, the translation, its length and a line number. The constructor filters
 * the input rows with isOutText and isOutKey, so _arrayG holds only the shown rows with trimmed
 * paths, while _arrayG_N keeps every row, with its full path, for saving and sending. MyTableModel
 * wraps the values of _arrayG, and TableSorter sits between that model and the JTable. Edits to
 * the translation column go through setValueAt, which writes both arrays and sets _ask. The Exit
 * item and the window's close button both check _ask before zipping and deleting Util.CODE and
 * exiting.
 */
package melveRa.translator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * it Creates the user interface to edit the Properties Files
 * @see TableSorter
 * @see CharProcess
 */
public class EditWnd extends JFrame  {
	//when set, edits in the table are copied into the string arrays
  private boolean DEBUG = true;

  //declaration of the instances of the classes used in this project
  private String _language;//language of the properties files
  /**
   * Each row has columns 0 to 6: path without the Util.getPath() prefix, key, English text,
   * English length, translation, translation length and a 1-based line number; only rows passing
   * both filters are stored, so it has arrayS.length - countOuts rows.
   */
  private String[][] _arrayG; //the array with all the strings with no path
  /**
   * One row per input row, kept or left out, with the full path in column 0; row i lines up with
   * _ch[i], which is what lets setArrayG_N use the same index for both arrays.
   */
  private String[][] _arrayG_N;//the array with all the strings with complete path
  private String[][] _dataValues;

  //constants of the class
  private static String INVALID_CHARS = "\n\t\f\r";
  /**
   * The only characters isNumber accepts; a text counts as numeric only if every character is in
   * this set.
   */
  private static String NUMBER_CHARS = "0123456789";

  //instances of the class
  public JTable _table;
  public JTable _tableN;
  public MyTableModel _myModel;
  public TableSorter _sorter;
  /**
   * One CharProcess per input row, built from that row's English text with "\n"; getvalueDefault
   * gives the English shown in column 2, and setArrayG_N uses getvalueN to turn an edited
   * translation into the form stored in _arrayG_N.
   */
  private CharProcess[] _ch;

  //others
  public boolean _ask=false;//set when the translation has been changed
  public boolean _askSort=false;//passed to the sorter
  public String _languageDesc;//language in English
  /**
   * Filled by SetLanguageHeader from the language code and used only to build the Locale behind
   * _languageDesc; coun stays empty for a three-character code.
   */
  public String lang="";
  public String coun="";

  /**
   * Set when the user picks "Yes to All" in the duplicate-text dialog; from then on, later edits
   * copy to rows with the same English text without asking, for the rest of this window's life.
   */
  public boolean yes_to_all = false;

  /**
   * Hidden until saveProperties runs; its maximum is _countProperties, the number of all input
   * rows.
   */
  private JProgressBar _progressBar;
  private int _countProperties;
  private int _timerCount;

  public String tempValue;
  /**
   * Static, so one value is shared by every EditWnd; saveProperties reads it when it builds the
   * RepaintProgressBar, and it can be read or set through getCountSave and setCountSave.
   */
  private static int _countSave = 0;

  private static String MESSAGE_SAVED = "The Translation has been saved";
  private static String MESSAGE_COMP = "The Compression of the data has been successful";

  public JMenuItem _saveItem;
  public JMenuItem _sendItem;
  public JMenuItem _exitItem;
  public JMenuItem _searchItem;

  /**
   * Static flags, one per shown row and table column, read by MyTableCellRendererFind with view
   * indices; the constructor allocates it as all false, and yellow highlighting appears only while
   * _find is also true.
   */
  public static boolean[][] _foundArray;
  public static boolean _find;


  /**
   * creates the gui
   * @param arrayS String[][] all the data to put into the table
   * @param language String
   */
  public EditWnd(String[][] arrayS, String language){
    super("editWnd");

    // Must run before the Locale is built below, because it fills lang and coun.
    SetLanguageHeader(language);

    // The description is the display language plus a space plus the display country, in the
    // default locale's language; with an empty country, the text ends with that space.
    Locale loc = new Locale(lang, coun);
    this._language = language;
    this._languageDesc = loc.getDisplayLanguage();
    this._languageDesc += " "+loc.getDisplayCountry();

    this.setTitle("IHMC CmapTranslator");
    this.setLocation(300, 200);
    this.setSize(300, 300);
    URL iconUrl = EditWnd.class.getResource("images/cmaptools.jpg");
    this.setIconImage(new ImageIcon(iconUrl).getImage());

    JMenuBar mainMenu= new JMenuBar();//menu of the edit frame

    JMenu fileMenu= new JMenu();
    fileMenu.setText("File");

    JMenu editMenu= new JMenu();
    editMenu.setText("Edit");


    _saveItem = new JMenuItem();
    _saveItem.setText("Save Translation");
    _sendItem = new JMenuItem();
    _sendItem.setText("Send the Translation");
    _exitItem= new JMenuItem();
    _exitItem.setText("Exit");

    _searchItem= new JMenuItem();
    _searchItem.setText("Search");
    _searchItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK));

    // Saving passes save_process as false, whereas the Exit and close paths pass true after the
    // user agrees to save.
    _saveItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e){
        saveProperties(true, false);
        repaint();
      }
    });

    _sendItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e){
        int y = JOptionPane.showConfirmDialog(EditWnd.this,
        "Send the translation to IHMC?","Send Translation by eMail",
        JOptionPane.YES_NO_OPTION,
        JOptionPane.INFORMATION_MESSAGE);

        if (y== JOptionPane.NO_OPTION) return;
        repaint();
        sendResults();
      }
    });

    // Mirrors windowClosing: with unsaved changes, Yes saves with save_process true, No deletes
    // Util.CODE_FILE and then zips and deletes the Util.CODE folder before exiting, and Cancel or
    // closing the dialog does nothing.
    _exitItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e){
        if (_ask){
          int result =
            JOptionPane.showConfirmDialog(EditWnd.this,
                                          "Would you like to to save the changes?",
                                          "IHMC CmapTranslator",
                                          JOptionPane.YES_NO_CANCEL_OPTION);

          if (result == JOptionPane.YES_OPTION){
            saveProperties(true, true);
          }
          else if (result == JOptionPane.NO_OPTION) {
            File g = new File(Util.CODE_FILE);
            g.delete();
            Zip zip = new Zip(Util.CODE);
            deleteFolder(new File(Util.CODE));
            System.out.println("File compressed");
            System.exit(0);
          }
        }
        else {
          // With no unsaved changes, Util.CODE_FILE is left in place; only the Util.CODE folder is
          // zipped, deleted and the program exits.
          Zip zip = new Zip(Util.CODE);
          deleteFolder(new File(Util.CODE));
          System.exit(0);
        }
      }
    });

    // The search window gets the JTable itself, so it sees rows in the current sorted view order.
    _searchItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e){
        SearchWnd search = new SearchWnd(_table);
        search.show();
      }
    });





    this.setJMenuBar(mainMenu);

    fileMenu.add(_saveItem);
    fileMenu.add(_sendItem);

    fileMenu.add(_exitItem);
    mainMenu.add(fileMenu);

    editMenu.add(_searchItem);
    mainMenu.add(editMenu);

   // The number of left-out rows is needed first to size _arrayG exactly; countOuts uses the same
   // test as the loop below, so count ends equal to _arrayG.length.
   int outCount = countOuts(arrayS);
   System.out.println("arrayS[0]:" + arrayS[0]);

   // Both arrays get three more columns than the input; with four input columns that gives the
   // seven the table shows. arrayS must have at least one row, since arrayS[0] is read.
   this._arrayG = new String[arrayS.length-(outCount)][arrayS[0].length + 3];
   this._arrayG_N = new String[arrayS.length][arrayS[0].length + 3];
   this._ch= new CharProcess[arrayS.length];
   int count=0;
   // Example: with 10 input rows of which 2 fail the filters, _arrayG gets 8 rows and count ends
   // at 8, while _arrayG_N fills all 10. A null translation is replaced with "" inside the
   // caller's array.
   for (int i=0; i<arrayS.length; i++){
     //char process the value in English for each row
     _ch[i]=new CharProcess(arrayS[i][2],"\n");
     //if there isn't any values put empty string
     if (arrayS[i][3]==null) arrayS[i][3]="";//eliminated the null value
     //goes through all the columns
     if (  isOutText(arrayS[i][2])==false && isOutKey(arrayS[i][1])==false ){
       for (int j=0; j<_arrayG[0].length; j++){
         if (j==2){
           // This runs at j == 2, before the j == 4 and j == 5 steps, so the cleared translation
           // is what column 4 gets and column 5 becomes 0 for an English text starting with CMAP
           // (any case) whose translation is identical.
           if (arrayS[i][2].toUpperCase().startsWith("CMAP")
               &&
               arrayS[i][2].equals(arrayS[i][3])){
             arrayS[i][3]="";
           }
           // Column 2 shows the CharProcess default form, but column 3 below counts the raw
           // English text from arrayS.
           _arrayG[count][j]=_ch[i].getvalueDefault();


           _arrayG_N[i][j]=_ch[i].getvalueDefault();

         }else if (j==3){
           // Stored as a decimal string here; getobjects turns columns 3 and 5 into Integer for
           // the table model.
           _arrayG[count][j] =  Integer.toString(arrayS[i][2].length());
           _arrayG_N[i][j] = Integer.toString(arrayS[i][2].length());
          }else if (j==4){
           //the user shouldn't change the English value thats why we have two
           //equal columns
           if (isNumber(arrayS[i][2])){
             _arrayG[count][j]=_arrayG[count][2];
             _arrayG_N[i][j]=_arrayG_N[i][2];
           }
           else{
             _arrayG[count][j]= arrayS[i][3];
             _arrayG_N[i][j]= arrayS[i][3];
           }
         }
         else if (j==5){
           // The translation length is taken after the possible CMAP clearing above.
           _arrayG[count][j] =  Integer.toString(arrayS[i][3].length());
           _arrayG_N[i][j] = Integer.toString(arrayS[i][3].length());
          }
         else if (j==6){
           //number of the line
           _arrayG[count][j] =  Integer.toString(count+1);
           _arrayG_N[i][j] = Integer.toString(count+1);
          }
          else if (j==0){
            //the path remove the prepath
            _arrayG[count][j] = arrayS[i][j].substring(Util.getPath().length(), arrayS[i][j].length());
            _arrayG_N[i][j] = arrayS[i][j];
          }
          else {
            //just put the path and the key in all the columnns
            _arrayG[count][j]=arrayS[i][j];
            _arrayG_N[i][j]=arrayS[i][j];
          }
       }
         count++;
     }else{
       //rows left in case we need it
       for (int j=0; j<_arrayG[0].length; j++){
        if (j==3){
            _arrayG_N[i][j] = Integer.toString(arrayS[i][2].length());
        }
        else if (j==5){
            _arrayG_N[i][j] = Integer.toString(arrayS[i][3].length());
        }else if (j==4){
          // Column 2 was filled by the final else branch on an earlier pass, because j == 2 comes
          // before j == 4, so the English text is copied in as the value.
          _arrayG_N[i][j] = _arrayG_N[i][2];
         }
         else if (j==6){
            _arrayG_N[i][j] =  Integer.toString(i+1);
         }
         else _arrayG_N[i][j]=arrayS[i][j];
       }
     }
   }

   // Sized to the shown rows and seven columns; each flag starts false, so nothing is highlighted
   // until it is set and _find is true.
   this._foundArray = new boolean[count][7];

    // The model converts _arrayG into its own Object array; the sorter receives both _arrayG and
    // that data array together with _ch.
    this._myModel = new MyTableModel(this._arrayG);
    this._sorter = new TableSorter(this._myModel, _arrayG, _ch, _myModel.data, _askSort);
    this._table= new JTable(_sorter);
    // Header clicks reach the sorter through this listener.
    this._sorter.addMouseListenerToHeaderInTable(this._table);

    _table.setPreferredScrollableViewportSize(new Dimension(700, 300));
    _table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    _table.setRowHeight(22);

    _table.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 12));

    this._table.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // A single click with the meta flag, which AWT sets for the right mouse button, selects
        // the row under the pointer and opens EditPropertyWnd on that view row. The click is
        // ignored while a cell is being edited.
        if (e.getClickCount() == 1 && e.isMetaDown()) {
          if (_table.getEditingColumn()!=-1) return;
          Point mouse = e.getPoint();
          int row = _table.rowAtPoint(mouse);
          System.out.println("ROW: " +row);
          _table.getSelectionModel().setSelectionInterval(row,row);
         Point loc = getLocation();
         EditPropertyWnd edit =
             new EditPropertyWnd(EditWnd.this,
                                 _table.getSelectedRow(), loc);
        }
      }
    });


  _table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
        public void valueChanged(ListSelectionEvent e) {
            if (e.getValueIsAdjusting()) {
                return;
            }

            ListSelectionModel lsm =
                (ListSelectionModel)e.getSource();
            if (!lsm.isSelectionEmpty()) {
                int selectedRow = lsm.getMinSelectionIndex();

            }
        }
    });

    _table.setSelectionForeground(new Color(70,67,139));
    _table.getColumnModel().getColumn(4).setCellRenderer(new jLabelCellRender());


   // Here getColumn(i) still matches model indices 0 to 6, since the line-number column has not
   // been moved yet.
   for (int i=0; i<7; i++) {
      //Dynamically setting the width of the Columns
      TableColumn column = _table.getColumnModel().getColumn(i);
      if (i == 0) {
        //Setting the preferred width of the Path
        column.setPreferredWidth(150);
      }
      if (i == 1) {
        //Setting the preferred width of the Key property
        column.setPreferredWidth(150);
      }
      if (i == 2) {
        //Setting the preferred width of the English Property
        column.setPreferredWidth(150);
      }
      if (i == 4) {
        //Setting the width of the Language
        column.setPreferredWidth(150);
        column.setMinWidth(150);
      }
      if (i == 3) {
        //Setting the width of the Number of Letters in
        //English..
        column.setPreferredWidth(30);
        column.setMaxWidth(40);
        column.setMinWidth(40);
      }
      if (i == 5) {
        //Setting the width of the Number of Letters in
        //language properties...
        column.setPreferredWidth(30);
        column.setMaxWidth(40);
        column.setMinWidth(40);
      }
      if (i == 6) {
        //Setting the width of the line number column
        column.setPreferredWidth(35);
        column.setMaxWidth(35);
        column.setCellRenderer(new ColumnRenderer());
      }
    }
    // After this move, the view order is model columns 6, 0, 1, 2, 3, 4, 5, so every later
    // getColumn(k) and _table.getValueAt(row, k) uses these shifted view positions.
    _table.moveColumn(6, 0);
    _table.getTableHeader().setReorderingAllowed(false);

    JScrollPane scroll= new JScrollPane(_table);
    MyTableCellRenderer _mycell = new MyTableCellRenderer();
    // View column 6 is model column 5, the translation length, so that is the column that gets
    // colored red when too long.
    _table.getColumnModel().getColumn(6).setCellRenderer(_mycell);

    // View columns 1, 2, 3 and 5 are Path, key, English and the translation, so search hits are
    // highlighted in those four columns.
    MyTableCellRendererFind find = new MyTableCellRendererFind();
    _table.getColumnModel().getColumn(1).setCellRenderer(find);
    _table.getColumnModel().getColumn(2).setCellRenderer(find);
    _table.getColumnModel().getColumn(3).setCellRenderer(find);
    _table.getColumnModel().getColumn(5).setCellRenderer(find);


    this.getContentPane().setLayout(new GridBagLayout());
    GridBagConstraints g= new GridBagConstraints();
    g.gridx = 0;
    g.gridy = 0;
    g.weightx = 1;
    g.weighty = 1;
    g.fill = GridBagConstraints.BOTH;

    JPanel jPanel = new JPanel();
    jPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
    jPanel.setLayout(new GridBagLayout());
    scroll.setBorder(null);
    jPanel.add(scroll,g);
    JLabel jLabel= new JLabel();
    jLabel.setFont(new java.awt.Font("Tahoma", Font.BOLD, 11));
    jLabel.setText("Right click in the cell to open the edit window");
    JPanel bottomPanel = new JPanel();
    bottomPanel.setLayout(new GridBagLayout());
    bottomPanel.setBackground(new Color(225, 231, 237));
    // getWidth() is still 0 before the frame is laid out, so in effect only the fixed 25-pixel
    // height is set.
    bottomPanel.setMinimumSize(new Dimension(bottomPanel.getWidth(), 25));
    bottomPanel.setPreferredSize(new Dimension(bottomPanel.getWidth(), 25));
    bottomPanel.setMaximumSize(new Dimension(bottomPanel.getWidth(), 25));
    JPanel progressBarPanel = new JPanel();
    progressBarPanel.setLayout(new GridBagLayout());
    // Equals arrayS.length, so the progress bar counts every property, including the left-out
    // rows.
    this._countProperties = count + outCount;
    this._progressBar = new JProgressBar(0, this._countProperties);
    this._progressBar.setVisible(false);
    this._progressBar.setValue(0);
    this._progressBar.setStringPainted(true);
    this._progressBar.setMinimumSize(new Dimension(15, 100));
    this._progressBar.setPreferredSize(new Dimension(15, 100));
    this._progressBar.setMaximumSize(new Dimension(15, 100));
    progressBarPanel.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
    progressBarPanel.setMinimumSize(new Dimension(15, 100));
    progressBarPanel.setPreferredSize(new Dimension(15, 100));
    progressBarPanel.setMaximumSize(new Dimension(15, 100));
    progressBarPanel.setLayout(new GridBagLayout());
    progressBarPanel.setBackground(new Color(225, 231, 237));
    g.insets = new Insets(0, 0, 0, 0);
    g.gridx = 0;
    g.gridy = 0;
    g.weightx = 1;
    g.fill = GridBagConstraints.BOTH;
    g.anchor = GridBagConstraints.CENTER;
    progressBarPanel.add(this._progressBar, g);

    g.insets = new Insets(0, 2, 0, 0);
    g.gridx = 0;
    g.gridy = 0;
    g.weightx = .5;
    g.fill = GridBagConstraints.HORIZONTAL;
    g.anchor = GridBagConstraints.WEST;

     bottomPanel.add(progressBarPanel, g);

     JPanel textPanel = new JPanel();
     textPanel.setLayout(new GridBagLayout());
     g.insets = new Insets(0, 0, 0, 0);
     g.gridx = 0;
     g.gridy = 0;
     g.weightx = 1;
     g.fill = GridBagConstraints.NONE;
     g.anchor = GridBagConstraints.EAST;
     textPanel.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
     textPanel.setBackground(new Color(225, 231, 237));

     textPanel.add(jLabel, g);

     g.fill = GridBagConstraints.BOTH;
     bottomPanel.setBorder(null);
     g.insets = new Insets(0, 0, 0, 0);
     g.gridx = 2;
     g.gridy = 0;
     g.weightx = 1;
     bottomPanel.add(textPanel, g);
    g.insets = new Insets(0,0,0,0);
    g.gridx = 0;
    g.gridy = 1;
    g.weightx = 0;
    g.weighty = 0;
    g.fill = GridBagConstraints.HORIZONTAL;
    g.anchor = GridBagConstraints.EAST;
    jPanel.add(bottomPanel,g);
    g.gridx = 0;
    g.gridy = 0;
    g.weightx = 1;
    g.weighty = 1;
    g.insets = new java.awt.Insets(10, 10, 10, 10);
    g.fill = GridBagConstraints.BOTH;
    getContentPane().add(jPanel,g);

    // The frame does not close itself; windowClosing decides, and returning on Cancel leaves the
    // window open.
    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    this.addWindowListener(new java.awt.event.WindowAdapter() {

      public void windowClosing(WindowEvent e) {

        if (_ask == true){

          int result =
            JOptionPane.showConfirmDialog(EditWnd.this,
                                          "Do you want to save the changes?",
                                          "IHMC CmapTranslator",
                                          JOptionPane.YES_NO_CANCEL_OPTION);

          if (result == JOptionPane.YES_OPTION){
            System.out.println("YES OPTION");
            saveProperties(true, true);
          }
          else if (result == JOptionPane.NO_OPTION){
            System.out.println("NO OPTION");
            //closing the window without saving the files
            File g = new File(Util.CODE_FILE);
            g.delete();
            Zip zip = new Zip(Util.CODE);
            deleteFolder(new File(Util.CODE));
            System.out.println("File compressed");
            System.exit(0);
          }
          else if (result == JOptionPane.CANCEL_OPTION){
            System.out.println("CANCEL OPTION");
            return;
          }
        }
        else{
          // Without unsaved changes, closing zips and deletes the Util.CODE folder and exits
          // without asking, and Util.CODE_FILE is kept.
          Zip zip = new Zip(Util.CODE);
          deleteFolder(new File(Util.CODE));
          System.exit(0);
        }
      }
    }
    );
  }


  /**
   * Counts the rows whose English text or key is left out; the constructor uses this count to size
   * _arrayG and the progress bar.
   */
  public int countOuts(String[][] arrayS){
    int out = 0;
    for (int i=0; i<arrayS.length; i++){
      if (isOutText(arrayS[i][2]) || isOutKey(arrayS[i][1]) ) {
        out++;
      }
    }
    return out;
  }

  /**
   * tells whether an English text is left out of the table
   * @param key String the English text
   * @return boolean
   */
  public boolean isOutText(String key){

    // A text with a slash is left out unless it also has "<", "//" or one of the listed phrases.
    // For example, "Open/Close" is left out but "and/or" text is kept.
    if (key.indexOf("/")>=0) {
      if (key.indexOf("<")>=0) return false;
      if (key.indexOf("and/or")>=0) return false;
      if (key.indexOf("does/do")>=0) return false;
      if (key.indexOf("Resize/Crop")>=0) return false;
      if (key.indexOf("Crop/Resize")>=0) return false;
      if (key.indexOf("server/client")>=0) return false;
      if (key.indexOf("Enable/Disable")>=0) return false;
      if (key.indexOf("Shrink/Stretch")>=0) return false;
      if (key.indexOf("XTM/XCM")>=0) return false;
      if (key.indexOf("//")>=0) return false;
      return true;
    }

    // An empty English text is also left out here, because isNumber returns true when there are no
    // characters to check.
    if (isNumber(key)) return true;
    if (key.length()==1) return true;
    if (key.toLowerCase().startsWith("ctr")) return true;
    if (key.startsWith(",386")) return true;
    if (key.toUpperCase().startsWith(",URL")) return true;
    if (key.startsWith("????")) return true;
    if (key.startsWith("---")) return true;
    if (key.startsWith("Arial")) return true;
    if (key.startsWith("Verdana")) return true;
    if (key.toUpperCase().equals("CMAP")) return true;
    if (key.toUpperCase().equals("CMAPTOOLS")) return true;
    if (key.toLowerCase().endsWith("jpg")) return true;
    if (key.toLowerCase().endsWith("gif")) return true;
    return false;
  }

  /**
   * Uses case-sensitive substring tests on the key, so any key that contains one of these module
   * fragments anywhere is left out.
   */
  public boolean isOutKey(String key){
    if (key.indexOf("Module_Name")>=0) return true;
    if (key.indexOf("Module_description")>=0) return true;
    if (key.indexOf("ModDesc")>=0) return true;
    if (key.indexOf("ModName")>=0) return true;

    if (key.indexOf("Module_Description")>=0) return true;
    if (key.indexOf("moduleDescription")>=0) return true;
    if (key.indexOf("module_des")>=0) return true;
    if (key.indexOf("module_description")>=0) return true;
    if (key.indexOf("moduleName")>=0) return true;
    if (key.indexOf("module_name")>=0) return true;
    if (key.indexOf("Module_info")>=0) return true;
    if (key.indexOf("module_info")>=0) return true;
    if (key.indexOf("BigNodes_Module_Name")>=0) return true;

    return false;
  }

  /**
   * Sends the full _arrayG_N, left-out rows included, and lets SendFile drive the same progress
   * bar.
   */
  public void sendResults(){
    SendFile send_file =
        new SendFile(this, _arrayG_N, _progressBar, _language, _languageDesc);
  }

  /**
   * manupulates the TabelModel
   */
  class MyTableModel extends AbstractTableModel  {


      /**
       * Reads _languageDesc when the model is built, which is after the constructor has set it, so
       * the translation column header shows the language description.
       */
      final String[] columnNames=
          { "Path",
            "key",
            "English",
            "Chars",
            _languageDesc,
            "Chars",
            "No"};

      /**
       * Row and column addresses here are model positions; the same array object is passed to
       * TableSorter as _myModel.data.
       */
      final Object[][] data;

      public int getColumnCount() {
        return columnNames.length;
      }

      public int getRowCount() {
        return data.length;
      }

      public String getColumnName(int col) {
        return columnNames[col];
      }

      public Object getValueAt(int row, int col) {
        return data[row][col];
      }

      /**
       * Takes the class from row 0, so columns 3 and 5 report Integer and the rest String; this
       * needs at least one shown row.
       */
      public Class getColumnClass(int c) {
        return getValueAt(0, c).getClass();
      }
      public void setCellColor(int row, int column)
      {
      }

      /**
       * Column 4 is a model index, so only the translation column is editable wherever it appears
       * on screen.
       */
      public boolean isCellEditable(int row, int col) {
        //Note that the data/cell address is constant,
        //no matter where the cell appears onscreen.
        if (col == 4) {
          return true;
        } else {
          return false;
        }
      }

      /**
       * Indexes data and _arrayG with the same row; any call sets _ask, so Exit and close will ask
       * to save.
       */
      public void setValueAt(Object value, int row, int col) {
        if (DEBUG) {
          _ask = true;
          // The translation is stored in both string arrays with line breaks, tabs and form feeds
          // replaced by blanks, and the char count below is taken from that cleaned text.
          if (col==4){
            String parseCm = EditWnd.eliminateChars((String)value);
            _arrayG[row][col] = parseCm;
            setArrayG_N(_arrayG[row][0], _arrayG[row][1], parseCm, row, col);
            // The count includes this row, so it is only above 1 when another shown row has the
            // same English text; the dialog reports count minus one.
            int countEquals = countEquals(row, (String)value);
            if (countEquals > 1 && !parseCm.equals("")){
              //there are strings that have the same text "language" in English
              if (!yes_to_all){
                MyJOptionPane optionPane = new MyJOptionPane();
                Object[] options = {"Yes", "No","Yes to All"};
                int y =
                    optionPane.showOptionDialog(EditWnd.this,"There are  "
                                                +(countEquals -1) +
                                                " additional string(s) in English with the same text \""
                                                + (String)data[row][2] +"\". \n"
                                            +"Do you want to replace them with \""
                                            +parseCm +"\"?",
                                            "IHMC CmapTranslator",
                                            JOptionPane.YES_NO_CANCEL_OPTION,
                                            JOptionPane.QUESTION_MESSAGE,
                                            null,     //don't use a custom Icon
                                            options,  //the titles of buttons
                                            options[2]); //default button title

                // showOptionDialog returns the index of the button pressed, so "Yes" is 0
                // (YES_OPTION), "No" is 1 and "Yes to All" is 2, which equals CANCEL_OPTION.
                // Closing the dialog returns -1, and nothing is copied.
                if (y == JOptionPane.YES_OPTION) {
                  setEquals(row, parseCm);
                }else if (y == JOptionPane.NO_OPTION){
                  // NO OPTION
                }else if (y == JOptionPane.CANCEL_OPTION){
                  // Remembered in yes_to_all, so later duplicates are copied without this dialog.
                  yes_to_all = true;
                  setEquals(row, parseCm);
                }
              }
              else{
                setEquals(row, parseCm);
              }
            }
            // Keeps the displayed length in step with the cleaned text; for example, "a\nb"
            // becomes "a b" with a length of 3.
            this.data[row][5] = new Integer(parseCm.length());
          }else if (col==5){
            _arrayG[row][col] = ((Integer)value).toString();
            setArrayG_N(_arrayG[row][0], _arrayG[row][1], value, row, col);
          }else if (col == 3){
              _arrayG[row][col] = ((Integer)value).toString();
              setArrayG_N(_arrayG[row][0], _arrayG[row][1], value, row, col);
          }
          else{
            _arrayG[row][col] = (String)value;
            setArrayG_N(_arrayG[row][0], _arrayG[row][1], value, row, col);
          }
          _table.repaint();
        }
        // The type check uses row 0 of the target column: Integer columns get String input parsed,
        // and a parse failure shows a message and leaves the cell unchanged.
        if ((this.data[0][col] instanceof Integer)
            && !(value instanceof Integer)) {
          //try to parse the string into an integer
          try {
            // Integer.valueOf would give the same value; new Integer always allocates a new
            // object.
            this.data[row][col] = new Integer(value.toString());
            this.fireTableCellUpdated(row, col);
          }
          catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(EditWnd.this,
                                          "The \"" + getColumnName(col) +
                                          "\" column accepts only integer values.");
          }
        }
        else {
          // Column 4 receives the value as passed, while the string arrays hold the cleaned text.
          this.data[row][col] = value;
        }

      }
      /**
       * Looks up the full row by trimmed path and key, because _arrayG_N has a different row count
       * and order from the shown table.
       */
      public void setArrayG_N(String path, String key,Object value, int row, int col){
        for (int i=0; i< _arrayG_N.length;i++){
          // A full path ends with the trimmed path because the constructor cut only the
          // Util.getPath() prefix from it.
          if (_arrayG_N[i][0].endsWith(path) && _arrayG_N[i][1].equals(key)){
            if (col==4){
              // Uses _ch[i], the CharProcess of the matching full row, not the shown row's index.
              _arrayG_N[i][col] =_ch[i].getvalueN((String)value);
            }else if (col==5){
              _arrayG_N[i][col] = ((Integer)value).toString();
            }else if (col == 3){
                _arrayG_N[i][col] = ((Integer)value).toString();
            }
            else _arrayG_N[i][col] = (String)value;
            // Only the first matching row is updated.
            break;
          }
        }
      }


      private void printDebugData() {
        int numRows = getRowCount();
        int numCols = getColumnCount();

        for (int i=0; i < numRows; i++) {
          System.out.print("    row " + i + ":");
          for (int j=0; j < numCols; j++) {
            System.out.print("  " + data[i][j]);
          }
          System.out.println();
        }
        System.out.println("--------------------------");
      }

      /**
       * Every shown row whose English text equals this row's, including the row itself, gets the
       * new translation, its length and matching updates to _arrayG and _arrayG_N.
       */
      public void setEquals(int row, String string){
        String value = (String)this.data[row][2];
        for (int i = 0; i < data.length; i++){
            if (value.equals(data[i][2]))
                {
                  data[i][4] = string;
                  data[i][5] = new Integer(string.length());
                  // setArrayG_N reflows the text with the row's own CharProcess.
                  _arrayG[i][4] = string;
                  setArrayG_N(_arrayG[i][0], _arrayG[i][1], string, i, 4);
                }
        }
        _table.repaint();
      }

      /**
       * Counts shown rows with the same English text as this row, itself included; the string
       * argument is not used in the comparison.
       */
      public int countEquals(int row, String string){
        int out = 0;
        String value = (String)this.data[row][2];
        for (int i = 0; i < data.length; i++){
            if (value.equals(data[i][2]))
                {
                  out++;
                }
        }
        return out;
      }

  /**
   * Converts the rows with getobjects, so null cells become "" and the length columns become
   * Integer.
   */
  MyTableModel(String[][] arrayS) {
    this.data =  getobjects(arrayS);
  }
}

  /**
   * Takes the column count from row 0, so it needs a non-empty array; columns 3 and 5 must hold
   * decimal text, or parseInt throws NumberFormatException.
   */
  public Object[][] getobjects(String[][] arrayS){
    Object[][] out = new Object[arrayS.length][arrayS[0].length];
    for (int i =0 ; i < arrayS.length;i++){
      for (int j =0; j < arrayS[0].length; j++){
        // A null cell becomes "" even in columns 3 and 5, so such a cell would be a String rather
        // than an Integer.
        if (arrayS[i][j]==null) out[i][j]="";
        else if (j==3 || j==5) {
          int k = Integer.parseInt(arrayS[i][j]);
          out[i][j] = new Integer(k);
        }
        else out[i][j] = arrayS[i][j];
      }
    }
    return out;
  }

  /**
   * The progress bar is shown before the save starts; SaveProperties works on the full _arrayG_N,
   * so left-out rows are written back too.
   */
  public void saveProperties(boolean save, boolean save_process){
    this._progressBar.setVisible(true);
    this.repaint();
    // The progress bar gets _countSave as read at this moment and the total number of input rows.
    RepaintProgressBar repaint = new RepaintProgressBar(_progressBar, _countSave, MESSAGE_SAVED,_countProperties);
    SaveProperties saveprop = new SaveProperties(this._arrayG_N, _language, this,
                                               save, save_process);
    this.repaint();

  }

  //sorts the rows by the given column
  public String[][] sortArrays(String[][] arrayS, int col){
    // Bubble sort in place on column col by String.compareTo: each pass moves the largest
    // remaining value to index last, and whole rows are swapped. The same array is returned. For
    // example, "10" sorts before "9", because the comparison is by characters, not by number; a
    // null cell throws.
    int last = arrayS.length;
    while (--last >= 0){
      for (int i=0; i<last; i++){
        if (arrayS[i][col].compareTo(arrayS[i+1][col]) > 0){
          for (int j=0; j<arrayS[i].length; j++){
            String temp = arrayS[i][j];
            arrayS[i][j] = arrayS[i+1][j];
            arrayS[i+1][j] = temp;
          }
        }
      }
    }
    return arrayS;
  }

  //replaces line breaks, tabs and form feeds with blanks
  public static String eliminateChars(String text){
    // Characters are replaced, never removed, so the length stays the same.
    StringBuffer buffer = new StringBuffer(text);
    for (int i=0; i<buffer.length(); i++){
      if (INVALID_CHARS.indexOf(buffer.charAt(i))>=0) buffer.setCharAt(i, ' ');
    }
    return buffer.toString();
  }

  /**
   * Returns true only if every character is a digit from 0 to 9, so "-1" and "1.5" give false, and
   * an empty text gives true.
   */
  public boolean isNumber(String text){
    boolean number = true;
    StringBuffer buffer = new StringBuffer(text);
    for (int i=0; i<buffer.length(); i++){
      if (NUMBER_CHARS.indexOf(buffer.charAt(i))<0) number = false;
    }
    return number;
  }

  //table cell renderer
  class MyTableCellRenderer extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(

    JTable table, Object value,
                         boolean isSelected, boolean hasFocus,
                         int row, int column)



    {

      setValue(value);
      // getValueAt uses view columns: view 4 is model column 3, the English length as an Integer,
      // and view 5 is model column 4, the translation text. For example, an English length of 5
      // with the translation "Hola mundo", which has 10 characters, gives red.
      int number = ((Integer)_table.getValueAt(row, 4)).intValue();
      String colCount = (String)_table.getValueAt(row, 5);
      if (colCount.length() > number){
        setForeground(new Color(187, 0, 0));
      }
      else setForeground(Color.BLACK);
      return this;
    }
  }

  //cell rendere

  class MyTableCellRendererFind extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(

    JTable table, Object value,
                         boolean isSelected, boolean hasFocus,
                         int row, int column)

    {

      // super is not called, so only the value and the yellow or white background are set on this
      // renderer.
      setValue(value);
      if (_find){
        if (_foundArray[row][column]){
          setBackground(Color.YELLOW);
        }
        else setBackground(Color.WHITE);}
      else setBackground(Color.WHITE);
      return this;
    }
  }


  class ColumnRenderer extends DefaultTableCellRenderer {
   public ColumnRenderer() {
   }
   public Component getTableCellRendererComponent(JTable table,
                                    Object value,
                                    boolean isSelected,
                                    boolean hasFocus,
                                    int row,
                                    int column)
        {
           // DefaultTableCellRenderer stores a background set this way as its unselected color, so
           // the gray set before the super call stays for unselected cells.
           setBackground(new Color(247, 247, 247));
           setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
           return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }

  class jLabelCellRender extends JLabel implements TableCellRenderer, ActionListener {
    public Component getTableCellRendererComponent(JTable table,
                                    Object value,
                                    boolean isSelected,
                                    boolean hasFocus,
                                    int row,
                                    int column)
    {
      // Shows value.toString() as plain label text, so a null value would throw.
      setValue(value);
      return this;
    }

    private String setValue(Object value){
      setText(value.toString());
      return value.toString();
    }

    public void actionPerformed(ActionEvent e){
    }
  }

 /**
  * Skips the character at index 0: a three-character code sets only lang from characters 1 and 2;
  * any other length sets coun from characters 4 and 5 too and must have at least six characters.
  * For example, "_pt_BR" gives "pt" and "BR".
  */
 public void SetLanguageHeader(String language){
    if (language.length() == 3)
    {
      this.lang = language.substring(1,3);
    }
    else{
      this.lang = language.substring(1,3);
      this.coun = language.substring(4,6);
    }
 }

  /**
   * Gives the shared save counter that saveProperties passes to RepaintProgressBar.
   */
  public static int getCountSave() {
    return _countSave;
  }

  public static void setCountSave(int countSave) {
    EditWnd._countSave = countSave;
  }



/**
 * Deletes the contents depth-first before the folder itself, since File.delete does not remove a
 * directory that still has entries. Any exception is printed and does not reach the caller.
 */
public static void deleteFolder(File folder){

    try{

        if ( folder.exists() ){
          File[] files = folder.listFiles();
            int i=0;
            while ( i<files.length){
              if ( files[i].isDirectory()){
                deleteFolder(files[i]);
              }
              else files[i].delete();
              i++;
            }
            folder.delete();
        }
    }
    catch(Exception e)
    {
        e.printStackTrace();
    }
  }
}
