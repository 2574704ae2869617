package melveRa.translator;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * The table's model in front of EditWnd's model. Each view row is mapped to a model row, so a click
 * on a column header sorts the view while the model and the arrays it is handed keep their order.
 */
public class TableSorter extends AbstractTableModel
{
    private TableModel _model;
    private Integer[] _indexes;

    public TableSorter(TableModel model, String[][] arrayG, CharProcess[] ch, Object[][] data, boolean askSort)
    {
        _model = model;
        _indexes = new Integer[model.getRowCount()];
        for (int i = 0; i < _indexes.length; i++)
        {
            _indexes[i] = new Integer(i);
        }
    }

    public int getRowCount()
    {
        return _indexes.length;
    }

    public int getColumnCount()
    {
        return _model.getColumnCount();
    }

    public String getColumnName(int col)
    {
        return _model.getColumnName(col);
    }

    public Class getColumnClass(int col)
    {
        return _model.getColumnClass(col);
    }

    public boolean isCellEditable(int row, int col)
    {
        return _model.isCellEditable(_indexes[row].intValue(), col);
    }

    public Object getValueAt(int row, int col)
    {
        return _model.getValueAt(_indexes[row].intValue(), col);
    }

    public void setValueAt(Object value, int row, int col)
    {
        _model.setValueAt(value, _indexes[row].intValue(), col);
    }

    /**
     * Orders the view rows by the model column; numbers, such as the counts and the line number,
     * are compared as numbers.
     */
    public void sortByColumn(final int col)
    {
        Arrays.sort(_indexes, new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                String s1 = _model.getValueAt(((Integer) o1).intValue(), col).toString();
                String s2 = _model.getValueAt(((Integer) o2).intValue(), col).toString();
                if (s1.matches("\\d+") && s2.matches("\\d+"))
                {
                    return new Long(s1).compareTo(new Long(s2));
                }
                return s1.compareTo(s2);
            }
        });
        fireTableDataChanged();
    }

    public void addMouseListenerToHeaderInTable(final JTable table)
    {
        table.getTableHeader().addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                int viewColumn = table.getColumnModel().getColumnIndexAtX(e.getX());
                if (e.getClickCount() == 1 && viewColumn != -1)
                {
                    sortByColumn(table.convertColumnIndexToModel(viewColumn));
                }
            }
        });
    }
}
