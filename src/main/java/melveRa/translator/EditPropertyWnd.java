/*
 * Opens a window to edit the translation of one row of an EditWnd table, showing that row's path,
 * key, English text and length beside an editable translation. Values are read from the owning
 * window's _sorter by view row: columns 0 to 5 hold path, key, English text, English length,
 * translation and translation length. Saving, through Ok or Shift+Enter, cleans the text, finds
 * the model row by path and key, writes translation and length into _myModel, records tempValue
 * and moves the table selection down one row. A counter under the translation turns red while it
 * is longer than the English text.
 */
package melveRa.translator;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * The constructor builds and shows the window at once, so callers only need to create it.
 */
public class EditPropertyWnd extends JFrame implements ActionListener {

    public JButton okButton, cancelButton;
    public JTextArea textArea;
    private String text;
    /**
     * Owning window, whose _sorter, _myModel, _table and tempValue this window reads and writes.
     */
    private EditWnd editWnd;
    /**
     * Row index in _sorter's view order; acceptChanges maps it to a model row through getRow
     * instead of using it on _myModel.
     */
    private int row;
    private String path;
    private String key;
    private String english;
    public JLabel labelLengthTranslation;
    /**
     * English length from column 3, the limit the counter colour is judged against.
     */
    private int lengthEnglish;

    public EditPropertyWnd(EditWnd _editWnd, int _row, Point _p) {
        editWnd = _editWnd;
        row = _row;
        // This size is replaced by pack at the end of the constructor.
        setSize(100, 300);
        setResizable(false);
        // Places the window 100 pixels right of and below the given point.
        setLocation(_p.x + 100, _p.y + 100);

        URL iconURL = ImportWnd.class.getResource("images/cmaptools.jpg");
        Image image1 = new ImageIcon(iconURL).getImage();
        setIconImage(image1);

        setTitle("Property Editor");

        // Closing the window drops the text, as Cancel does.
        addWindowListener(
                new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        dispose();
                    }
                });

        getContentPane().setLayout(new GridBagLayout());
        // One constraints object is reused for every add. GridBagLayout copies it on each add, so
        // every field set earlier carries over until it is reset, which is why anchor, fill and
        // insets are set again before later adds.
        GridBagConstraints c = new GridBagConstraints();

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

        JPanel infoPanel = new JPanel();
        infoPanel.setLayout(new GridBagLayout());

        JPanel titlePanel = new JPanel();
        titlePanel.setLayout(new GridBagLayout());

        JLabel label1 = new JLabel("  Path: ");
        label1.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
        label1.setForeground(new java.awt.Color(0, 0, 0));
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        titlePanel.add(label1, c);

        label1 = new JLabel("  Key: ");
        label1.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 13));
        label1.setForeground(new java.awt.Color(0, 0, 0));
        c.gridx = 0;
        c.gridy = 1;
        titlePanel.add(label1, c);

        c.gridx = 0;
        c.gridy = 0;
        infoPanel.add(titlePanel, c);

        JPanel valuesPanel = new JPanel();
        valuesPanel.setLayout(new GridBagLayout());

        // Path and key come from the sorter's view row, the same values acceptChanges later uses
        // to find the model row.
        JLabel labelPath = new JLabel((String) _editWnd._sorter.getValueAt(_row, 0));
        labelPath.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
        labelPath.setForeground(new java.awt.Color(0, 0, 0));
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        valuesPanel.add(labelPath, c);

        JLabel labelKey = new JLabel((String) _editWnd._sorter.getValueAt(_row, 1));
        labelKey.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
        labelKey.setForeground(new java.awt.Color(0, 0, 0));
        c.gridx = 0;
        c.gridy = 1;
        valuesPanel.add(labelKey, c);

        c.gridx = 1;
        c.gridy = 0;
        infoPanel.add(valuesPanel, c);

        c.insets = new Insets(5, 5, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        panel.add(infoPanel, c);

        JPanel englishPanel = new JPanel();
        englishPanel.setLayout(new GridBagLayout());

        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 0, 0);

        JPanel englishTitlePanel = new JPanel();
        englishTitlePanel.setLayout(new GridBagLayout());
        englishTitlePanel.setBackground(new Color(225, 231, 237));

        JLabel label = new JLabel("Original Text (English) ");
        label.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
        label.setForeground(new java.awt.Color(0, 0, 0));
        englishTitlePanel.add(label, c);

        c.fill = GridBagConstraints.HORIZONTAL;
        englishPanel.add(englishTitlePanel, c);

        JTextArea englishArea = new JTextArea(10, 40);
        englishArea.setLineWrap(true);
        englishArea.setWrapStyleWord(true);
        englishArea.setMargin(new Insets(10, 10, 10, 10));
        englishArea.setEditable(false);

        // Shows the English text from column 2, read-only.
        englishArea.setText((String) _editWnd._sorter.getValueAt(_row, 2));
        JScrollPane scroll = new JScrollPane(englishArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

        c.gridx = 0;
        c.gridy = 1;
        c.fill = GridBagConstraints.NONE;
        englishPanel.add(scroll, c);

        englishPanel.setBorder(new LineBorder(new Color(100, 100, 100), 1));
        scroll.setBorder(null);

        c.insets = new Insets(5, 5, 0, 0);
        c.gridx = 0;
        c.gridy = 2;
        panel.add(englishPanel, c);

        JLabel labelLength = new JLabel("Characters: " + _editWnd._sorter.getValueAt(_row, 3));
        // Column 3 must hold an Integer; any other type makes this cast throw ClassCastException.
        lengthEnglish = (Integer) _editWnd._sorter.getValueAt(_row, 3);
        labelLength.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
        labelLength.setForeground(new java.awt.Color(0, 0, 0));
        c.gridx = 0;
        c.gridy = 3;
        c.anchor = GridBagConstraints.WEST;
        panel.add(labelLength, c);

        //Second panel

        JPanel translationPanel = new JPanel();
        translationPanel.setLayout(new GridBagLayout());
        c.insets = new Insets(0, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;

        JPanel translationTitlePanel = new JPanel();
        translationTitlePanel.setLayout(new GridBagLayout());
        translationTitlePanel.setBackground(new Color(225, 231, 237));

        // The heading names the language from the owning window's _languageDesc.
        label = new JLabel("Translated text (" + _editWnd._languageDesc + ") ");
        label.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
        label.setForeground(new java.awt.Color(0, 0, 0));
        translationTitlePanel.add(label, c);

        translationPanel.add(translationTitlePanel, c);

        textArea = new JTextArea(10, 40);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setMargin(new Insets(10, 10, 10, 10));
        // Starts from the current translation in column 4.
        textArea.setText((String) _editWnd._sorter.getValueAt(_row, 4));

        JScrollPane scroll2 = new JScrollPane(textArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

        // All three key events run the same counter update, so count and colour follow typing and
        // deletions.
        KeyListener listener = new KeyListener() {
            public void keyPressed(KeyEvent e) {
                // Only a strictly longer translation turns red. For example, English of 10
                // characters with 11 typed gives red, and with 10 typed gives black.
                if (lengthEnglish < textArea.getText().length()) {
                    labelLengthTranslation.setForeground(new Color(255, 0, 0));
                } else {
                    labelLengthTranslation.setForeground(new Color(0, 0, 0));
                }
                labelLengthTranslation.setText("Characters: " + new Integer(textArea.getText().length()).toString());
            }

            public void keyTyped(KeyEvent e) {
                if (lengthEnglish < textArea.getText().length()) {
                    labelLengthTranslation.setForeground(new Color(255, 0, 0));
                } else {
                    labelLengthTranslation.setForeground(new Color(0, 0, 0));
                }
                labelLengthTranslation.setText("Characters: " + new Integer(textArea.getText().length()).toString());
            }

            public void keyReleased(KeyEvent e) {
                if (lengthEnglish < textArea.getText().length()) {
                    labelLengthTranslation.setForeground(new Color(255, 0, 0));
                } else {
                    labelLengthTranslation.setForeground(new Color(0, 0, 0));
                }
                labelLengthTranslation.setText("Characters: " + new Integer(textArea.getText().length()).toString());
                // Shift+Enter saves and closes; plain Enter is left to the text area. Escape
                // closes without saving.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    if (e.isShiftDown()) {
                        acceptChanges();
                        dispose();
                    }
                } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dispose();
                }
            }
        };
        textArea.addKeyListener(listener);

        c.gridx = 0;
        c.gridy = 1;
        c.fill = GridBagConstraints.NONE;
        translationPanel.setBorder(new LineBorder(new Color(100, 100, 100), 1));
        scroll2.setBorder(null);

        translationPanel.add(scroll2, c);
        c.insets = new Insets(5, 5, 0, 0);
        c.gridx = 0;
        // Rows 1 and 5 of the panel stay empty, and GridBagLayout gives empty rows no height, so
        // the gaps do not show.
        c.gridy = 4;
        panel.add(translationPanel, c);

        //Length label of the translated text

        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(5, 5, 0, 0);

        // labelLengthTranslation is created after the listener is attached; this works because key
        // events can only arrive after show(). The initial text comes from column 5, but the colour
        // comes from the actual text length.
        labelLengthTranslation = new JLabel("Characters: " + _editWnd._sorter.getValueAt(_row, 5));
        labelLengthTranslation.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 11));
        labelLengthTranslation.setForeground(new java.awt.Color(0, 0, 0));
        if (lengthEnglish < textArea.getText().length()) {
            labelLengthTranslation.setForeground(new Color(255, 0, 0));
        } else {
            labelLengthTranslation.setForeground(new Color(0, 0, 0));
        }

        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 6;
        panel.add(labelLengthTranslation, c);

        JPanel buttonsPanel = new JPanel();
        okButton = new JButton("Ok");
        // Both buttons report to actionPerformed, which tells them apart by event source.
        okButton.addActionListener(this);
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        buttonsPanel.add(okButton);
        buttonsPanel.add(cancelButton);

        c.gridx = 0;
        c.gridy = 0;
        // The content pane holds the form in row 0 and the buttons in row 1.
        getContentPane().add(panel, c);

        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 0;
        c.gridy = 1;
        c.insets = new Insets(0, 5, 20, 0);
        getContentPane().add(buttonsPanel, c);

        addWindowListener(
                new WindowAdapter() {
                    public void windowOpened(WindowEvent e) {
                        // Focus goes to the translation once the window opens, so typing edits it
                        // straight away.
                        textArea.requestFocus();
                    }
                });
        // Sizes the window to its contents before it is shown.
        pack();
        show();
    }

    /**
     * Ok saves then closes, Cancel only closes; in both cases the window is disposed.
     */
    public void actionPerformed(ActionEvent _ae) {
        Object src = _ae.getSource();
        if (src == okButton) {
            acceptChanges();
            dispose();
        } else if (src == cancelButton) {
            dispose();
        }
    }

    /**
     * Writes the cleaned text and its length into the model row, then redraws the table and
     * selects the next view row. The stored length is that of the cleaned text, not of what was
     * typed.
     */
    private void acceptChanges() {
        //First modify the data in the editWnd
        String tran = EditWnd.eliminateChars(textArea.getText());
        Integer len = new Integer(tran.length());

        // row is a view index from _sorter while setValueAt goes to _myModel, so the model row is
        // found again by path and key.
        int fila = getRow((String) editWnd._sorter.getValueAt(row, 0), (String) editWnd._sorter.getValueAt(row, 1));
        if (fila != -1) {
            // Model columns 4 and 5 hold the translation and its length, matching what the
            // constructor read from the sorter.
            editWnd._myModel.setValueAt(tran, fila, 4);
            editWnd._myModel.setValueAt(len, fila, 5);
            // tempValue on the owning window receives the same cleaned text.
            editWnd.tempValue = tran;
        } else {
            System.out.println("ERROR, the path and the kew was not found");
        }

        //Then the jtable, moving the selection to the next row
        editWnd._table.repaint();
        // With a row selected, the selection moves to the row below it; with none selected, the
        // table is left with no selection.
        int sel = editWnd._table.getSelectedRow();
        editWnd._table.clearSelection();
        if (sel >= 0) {
            sel = sel + 1;
            editWnd._table.getSelectionModel().setSelectionInterval(sel, sel);
        }

    }

    public String getText() {
        return text;
    }

    /**
     * Scans _myModel.data in order and returns the first row whose column 0 equals _path and
     * column 1 equals _key, or -1. Each scanned row must have a non-null path and key, since
     * equals is called on them. For example, with three rows and no match, i ends at 3 and the
     * result is -1.
     */
    public int getRow(String _path, String _key) {
        int i = 0;
        while (i < editWnd._myModel.data.length
                && (editWnd._myModel.data[i][0].equals(_path) && editWnd._myModel.data[i][1].equals(_key)) == false) {
            i++;
        }
        if (i == editWnd._myModel.data.length) {
            i = -1;
        }
        return i;
    }
}
