/*
 * Stand-in for the management console's workspace (stubs/): the console's table over a WATableModel; a
 * tooltip column names the row value shown as the tooltip of the row.
 */
package com.ralnoro.workspace;

import java.awt.event.MouseEvent;

import javax.swing.JTable;

public class WATable extends JTable
{
	private static final long serialVersionUID = 1L;

	private int m_iToolTipColumn = -1;

	/**
	 * @param model				the table model.
	 * @param bRowSelection		whether whole rows are selected.
	 */
	public WATable(WATableModel model, boolean bRowSelection)
	{
		super(model);
		setRowSelectionAllowed(bRowSelection);
		getTableHeader().setReorderingAllowed(false);
	}

	/** Sets the index of the row value shown as tooltip (-1 for none). */
	public void setToolTipColumn(int iColumn)
	{
		m_iToolTipColumn = iColumn;
	}

	public int getToolTipColumn()
	{
		return m_iToolTipColumn;
	}

	public String getToolTipText(MouseEvent event)
	{
		int row = rowAtPoint(event.getPoint());
		if (m_iToolTipColumn >= 0 && row >= 0 && getModel() instanceof WATableModel)
		{
			Object value = ((WATableModel) getModel()).getValueAt(convertRowIndexToModel(row), m_iToolTipColumn);
			if (value != null)
			{
				return value.toString();
			}
		}
		return super.getToolTipText(event);
	}
}
