/*
 * Writes translated values on a background thread that the constructor starts, producing one
 * properties file for each base file. Rows of the copied array are read in order. Consecutive rows
 * with the same path in column 0 go into one file, named by inserting the language before
 * ".properties". Only rows with a non-empty column 4 are written. After each stored value,
 * EditWnd's save counter is set to that row index for progress display, and at the end compression
 * may be started.
 */
package melveRa.translator;

import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.JOptionPane;

public class SaveProperties extends Thread
{
	private String _language;
	private String [][] _array_save;
	private boolean _zip;
	private boolean _close;
	EditWnd _editWnd;

	SaveProperties(String [][] array_save_, String language, EditWnd editWnd, boolean zip, boolean close)
	{
		// clone copies only the outer array, so the row arrays are still shared with the caller.
		_array_save = (String[][])array_save_.clone();
		_language = language;
		_zip = zip;
		_editWnd = editWnd;
		// The menu item stays disabled until run ends, whether it succeeds or fails. A failure is
		// shown to the user.
		_editWnd._saveItem.setEnabled(false);
		_close = close;
		this.start();
	}

	public void run(){
		try{
        	int i=0;
        	// Each pass writes one group of rows that share a path; rows for a file must be
        	// adjacent, or a later group reopens and overwrites that file.
        	for (;;){
				if (i >= this._array_save.length)
					break;
            	String code = _array_save[i][0];
            	Properties properties = new Properties();
            	String filename_ = code.substring(0,code.indexOf(".properties"));
            	FileOutputStream file = new FileOutputStream(filename_+_language+".properties");
	        	String property = _array_save[i][4];
	        	//First Property
	        	if (property!=null && !property.equals("")){
	            	properties.setProperty(_array_save[i][1],property);
	            	EditWnd.setCountSave(i);
	            }
	            i++;
	            while (i < this._array_save.length && code.equals(_array_save[i][0])){
	            	property = _array_save[i][4];
		        	if (property!=null && !property.equals("")){
		            	properties.setProperty(_array_save[i][1],property);
		            	EditWnd.setCountSave(i);
		            }
		            i++;
		        }
                properties.store(file, "---No Comment---");
				file.close();
            }
            // Setting the counter to the total row count marks the save as finished for whatever
            // polls it.
            EditWnd.setCountSave(i);
            System.out.println("i: "+i);
            System.out.println("Process Done");
            if (_zip){
                System.out.println("compressing...");
                ZipFiles z = new ZipFiles(_editWnd, _close);
            } else {
                System.out.println("NO compressing...");
            }
        } catch (Exception e){
			System.out.println("ERROR 311, Mesage= "+e.getMessage());
			JOptionPane.showMessageDialog(_editWnd,
						"There is a problem saving the translation: "+e.getMessage(),
						"Error saving the translation",JOptionPane.INFORMATION_MESSAGE);
        }
		_editWnd._saveItem.setEnabled(true);
	}

	/**
	 * This function sort the Array using Bubble Sort
	 */
	public String[][] sortArrays(String[][] array, int index)
	{
		// Bubble sort in place, ascending by the String in column index. Whole rows are swapped
		// column by column so they stay intact, and the same array is returned; for example, rows
		// keyed "b","a" end as "a","b".
		int i = array.length;
		while (--i >= 0) {
			for (int j = 0; j < i; j++){
				if ((array[j][index]).compareTo(array[j+1][index])>0){
					for (int k = 0; k < array[j].length; k++ ){
						String temp = array[j][k];
						array[j][k] = array[j+1][k];
						array[j+1][k] = temp;
					}
				}
			}
		}
		return array;
	}
}
