/*
 * Stand-in for the management console's workspace (stubs/): the console's table model: data holds one
 * List per row (a row may hold more values than the columns shown, e.g. a tooltip); instanceCount
 * counts the rows inserted.
 */
package com.ralnoro.workspace;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class WATableModel extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;

	/** The rows, each a List of values. */
	protected List data = new ArrayList();

	/** The number of rows inserted so far. */
	protected int instanceCount;

	protected String[] columnNames;

	public WATableModel()
	{
		this(new String[0]);
	}

	public WATableModel(String[] columnNames)
	{
		this.columnNames = columnNames == null ? new String[0] : columnNames;
	}

	public int getRowCount()
	{
		return data == null ? 0 : data.size();
	}

	public int getColumnCount()
	{
		return columnNames.length;
	}

	public String getColumnName(int col)
	{
		return col < columnNames.length ? columnNames[col] : super.getColumnName(col);
	}

	/** The value of the row's list at the index (also beyond the shown columns). */
	public Object getValueAt(int row, int col)
	{
		List rowData = (List) data.get(row);
		return col < rowData.size() ? rowData.get(col) : null;
	}

	public void setValueAt(Object value, int row, int col)
	{
		List rowData = (List) data.get(row);
		while (rowData.size() <= col)
		{
			rowData.add(null);
		}
		rowData.set(col, value);
		fireTableCellUpdated(row, col);
	}

	/** Appends a row. */
	public void addRow(List rowData)
	{
		instanceCount++;
		data.add(rowData);
		fireTableRowsInserted(data.size() - 1, data.size() - 1);
	}

	/** Removes a row. */
	public void deleteRow(int row)
	{
		data.remove(row);
		fireTableRowsDeleted(row, row);
	}
}
