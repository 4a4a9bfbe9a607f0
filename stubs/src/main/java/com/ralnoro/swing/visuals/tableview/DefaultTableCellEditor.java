/*
 * Stand-in for the console's Swing table views (stubs/): a table cell editor (a text field unless a
 * subclass gives its own component) that starts after a given number of clicks.
 */
package com.ralnoro.swing.visuals.tableview;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class DefaultTableCellEditor extends AbstractCellEditor implements TableCellEditor
{
	private static final long serialVersionUID = 1L;

	private int m_iClickCountToStart = 2;
	private JTextField m_textField;

	public DefaultTableCellEditor()
	{
	}

	public void setClickCountToStart(int iCount)
	{
		m_iClickCountToStart = iCount;
	}

	public int getClickCountToStart()
	{
		return m_iClickCountToStart;
	}

	public boolean isCellEditable(EventObject event)
	{
		if (event instanceof MouseEvent)
		{
			return ((MouseEvent) event).getClickCount() >= m_iClickCountToStart;
		}
		return true;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		if (m_textField == null)
		{
			m_textField = new JTextField();
		}
		m_textField.setText(value == null ? "" : value.toString());
		return m_textField;
	}

	public Object getCellEditorValue()
	{
		return m_textField == null ? null : m_textField.getText();
	}
}
