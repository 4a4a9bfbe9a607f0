/*
 * Stand-in for the console's Swing models (stubs/): shows a map as a two-column table (key, value);
 * the value column can be edited and writes into the map.
 */
package com.ralnoro.swing.models;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class MapToTableModelAdapter extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;

	private Map m_map = new LinkedHashMap();
	private List m_keys = new ArrayList();
	private final String[] m_columnNames;

	public MapToTableModelAdapter()
	{
		this(null, null);
	}

	/**
	 * @param map			the map shown (may be null).
	 * @param columnNames	the names of the key and value columns (may be null).
	 */
	public MapToTableModelAdapter(Map map, String[] columnNames)
	{
		m_columnNames = columnNames;
		setModel(map);
	}

	/** Shows the map. */
	public void setModel(Map map)
	{
		m_map = map == null ? new LinkedHashMap() : map;
		m_keys = new ArrayList(m_map.keySet());
		fireTableDataChanged();
	}

	public Map getModel()
	{
		return m_map;
	}

	/** The key shown in the row. */
	public Object getKeyAt(int row)
	{
		return m_keys.get(row);
	}

	public int getRowCount()
	{
		return m_keys.size();
	}

	public int getColumnCount()
	{
		return 2;
	}

	public String getColumnName(int col)
	{
		return m_columnNames != null && col < m_columnNames.length ? m_columnNames[col] : super.getColumnName(col);
	}

	public Object getValueAt(int row, int col)
	{
		Object key = m_keys.get(row);
		return col == 0 ? key : m_map.get(key);
	}

	public boolean isCellEditable(int row, int col)
	{
		return col == 1;
	}

	public void setValueAt(Object value, int row, int col)
	{
		if (col == 1)
		{
			m_map.put(m_keys.get(row), value);
			fireTableCellUpdated(row, col);
		}
	}
}
