package melveRa.translator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public class SearchWnd extends JDialog {
    
	public SearchWnd(JTable table){
		super();
		_table=table;
		initComponents();
	}
    private void initComponents() {
    	javax.swing.border.Border emptyBorder;

		Insets buttonsMargin = new Insets(1, 12, 1, 12);
		_label = new JLabel("Find what: ");
		_findNextButton = new JButton("Find Next");
		_findAllButton = new JButton("Find All");
		_cancelButton = new JButton("Cancel");
	
		_findNextButton.setMargin(buttonsMargin);
		_findAllButton.setMargin(buttonsMargin);
		_cancelButton.setMargin(buttonsMargin);

		_findWhat = new JTextField("");
		_findWhat.setColumns(18);
		_findWhat.setAutoscrolls(true);

		_findNextButton.requestDefaultFocus();
		_findAllButton.setEnabled(false);
		_findNextButton.setEnabled(false);

		_findNextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				EditWnd._find=true;
				_countFind=0;
				findText(_findWhat.getText());
				_table.repaint();
			}
		});
		_findAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				EditWnd._find=true;
				findTextAll(_findWhat.getText());
				_table.repaint();
			}
		});
		_cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				EditWnd._find=false;
				_table.repaint();
				dispose();
			}
		});
		_findWhat.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
				checkNullTextAndCtrlFG(e, true);
			}
			public void keyPressed(KeyEvent e) {
				checkNullTextAndCtrlFG(e, false);
			}
			public void keyReleased(KeyEvent e) {
				checkNullTextAndCtrlFG(e, false);
			}
		});
		
	    addWindowListener(new WindowAdapter() {
	    	public void windowClosing(WindowEvent e) {
	    		EditWnd._find=false;
	    		_table.repaint();
				dispose();
	    	}
	    });

		//The button panel
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

		buttonPanel.add(_findNextButton);
		
		JLabel vSpace1 = new JLabel("");
		JLabel vSpace2 = new JLabel("");   

		vSpace1.setBorder(new EmptyBorder(0, 12, 0, 0));
		vSpace2.setBorder(new EmptyBorder(0, 12, 0, 0));
		
		buttonPanel.add(vSpace1);
		buttonPanel.add(_findAllButton);
		buttonPanel.add(vSpace2);
		buttonPanel.add(_cancelButton);

		emptyBorder = new EmptyBorder(18, 0, 8, 0);
		buttonPanel.setBorder(emptyBorder);
		
		JPanel southPanel = new JPanel();
		
		GridBagConstraints constraints = new GridBagConstraints();
		southPanel.setLayout(new GridBagLayout());
		
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
	
		constraints.gridx = 0; 
		constraints.gridy = 0; 
		constraints.gridwidth = 1;
		southPanel.add(_label, constraints);

		constraints.gridx = 1; 
		constraints.gridwidth = 3;
		southPanel.add( _findWhat, constraints);
	

		constraints.gridwidth = 1;

		constraints.gridy++;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.NONE;
		southPanel.add(buttonPanel, constraints);

		emptyBorder = new EmptyBorder(18, 12, 0, 12);
		southPanel.setBorder( emptyBorder);
		
		
		//----------------------------------------------------------
		//Add the panels to the window
		//----------------------------------------------------------

		this.setTitle("Find");
		this.setContentPane(southPanel);
		this.setModal(false);
		this.setResizable(false);
		this.setLocationRelativeTo(this.getParent());
		this.getRootPane().setDefaultButton(_findNextButton);
		
		this.pack();
    }
    
	private void checkNullTextAndCtrlFG(KeyEvent e, boolean testCtrlFG) {
		if(_findWhat.getText().equals("")){
			_findAllButton.setEnabled(false);
			_findNextButton.setEnabled(false);
		}
		else{
			_findNextButton.setEnabled(true);
			_findAllButton.setEnabled(true);
		}
		
		if (testCtrlFG == false) return;
		
		// Ctrl+F / Ctrl+G characters; no action is taken for them
		char key = e.getKeyChar();
		if ((key == '\u0006' || key == '\u0007') && !e.isControlDown() && e.isMetaDown()) {
		}
	}

    public void findTextAll(String text) {
		int count=0;
		createSelection();

		for(int i=0;i<_table.getRowCount();i++){
			if( ((String)_table.getValueAt(i, 1)).toLowerCase().indexOf(text.toLowerCase()) != -1 ){
				EditWnd._foundArray[i][1] = true;
				count++;
			}
			else{
				EditWnd._foundArray[i][1] =false;
			}
			if(((String)_table.getValueAt(i,2)).toLowerCase().indexOf(text.toLowerCase()) !=-1){
				EditWnd._foundArray[i][2] = true;
				count++;
			}
			else{
				EditWnd._foundArray[i][2] = false;
			}
			if( ((String)_table.getValueAt(i, 3)).toLowerCase().indexOf(text.toLowerCase()) !=-1){
				EditWnd._foundArray[i][3] = true;
				count++;
			}
			else{
				EditWnd._foundArray[i][3] = false;
			}
			if( ((String)_table.getValueAt(i, 5)).toLowerCase().indexOf(text.toLowerCase()) !=-1){
				EditWnd._foundArray[i][5] = true;
				count++;
			}
			else{
				EditWnd._foundArray[i][5] = false;
			}
		}
		if(count==0){
			JOptionPane.showMessageDialog(null,"Cannot Find text \""+text+"\"");
		}
	}

    public void findText(String text) {
		int i=0;
		int j=_lastSerachColumn;
		if(_table.getEditingRow()!=-1)i=_table.getEditingRow();
		if(_table.getSelectedRow()!=-1)i=_table.getSelectedRow();
		// On another row than the last match the search starts at its first column.
		if(i!=_lastSerachRow)j=0;

		boolean found=false;
		createSelection();

		while(i<_table.getRowCount()) {
			_countFind++;
			//the first time the index start to search on lastSearchRow
			while(j<_table.getColumnCount()) {
				if(!(j==1||j==2||j==3||j==5)){
					j++;
				}
				else{
					String aux = (String)_table.getValueAt(i, j);

					//if I am searching in the same row
					if(_lastSerachRow==i && _lastSerachColumn == j ){

						j++;
					}
					else{
						if(aux.toLowerCase().indexOf(text.toLowerCase()) !=-1){
							EditWnd._foundArray[i][j]=true;
							_lastSerachRow=i;
							_lastSerachColumn=j;
							_countFind=0;
							_table.changeSelection(i, j, true, false);
							_table.setRowSelectionInterval(i, i);
							i=_table.getRowCount()+1;
							found=true;
							break;
						}
						else{
							EditWnd._foundArray[i][j]=false;
							j++;
						}
					}
				}
				found=false;
			}
			j=0;

			if(_countFind==EditWnd._foundArray.length){
				_table.changeSelection(i, j, true, false); 
				_table.setRowSelectionInterval(i, i);

				System.out.println("i: "+i);
				JOptionPane.showMessageDialog(null,"Cannot Find text \""+text+"\"");
				_countFind=0;
				return;
			}
			i++;
		}

		if(!found){
			if(JOptionPane.showConfirmDialog(null,"Cannot Find text \""+text+"\", Dou you want to continue searching at the begining?","Search Message", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE)==JOptionPane.YES_OPTION){
				_table.changeSelection(0, 0, true, false); 
				_table.setRowSelectionInterval(0, 0);
				_lastSerachColumn=0;
				findText(text);
			}
		}

	}

    public  void createSelection(){
		for(int i=0;i<EditWnd._foundArray.length;i++)
			for(int j=0; j<EditWnd._foundArray[0].length; j++)
				EditWnd._foundArray[i][j] =false;
	}
	
	//Closes the dialog when Escape is pressed
	protected JRootPane createRootPane() {
	    ActionListener escListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	    		EditWnd._find=false;
	    		_table.repaint();
				dispose();
			}
	    };

	    final JRootPane rootPane = new JRootPane();
	    rootPane.registerKeyboardAction(escListener,
	    						KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
	    						JComponent.WHEN_IN_FOCUSED_WINDOW);
	    return rootPane;
	}
		protected JLabel _label;
	protected JTextField _findWhat;
	protected JButton _findNextButton, _findAllButton, _cancelButton;
	protected JFrame _pframe;
	public JTable _table;
	public int _lastSerachRow, _lastSerachColumn, _countFind;
}
