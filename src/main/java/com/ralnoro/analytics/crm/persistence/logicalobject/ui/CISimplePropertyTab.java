/*
 * Gathers name/value/tooltip entries through addProperty, then initialize builds a read-only
 * two-column table from them by having cPropTableModel.setupModel copy each entry into a row.
 * Entries must be added before initialize, because the rows are copied from _properties only when
 * setupModel runs. Each row keeps its tooltip as a hidden third entry, which PropertyTable shows
 * in a multi-line tooltip.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.ui;

import com.ralnoro.analytics.crm.persistence.logicalobject.utils.MultiLineToolTip;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WATableModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JToolTip;

/**
 * Read-only property tab listing name/value pairs with tooltips.
 */
public class CISimplePropertyTab extends WAPropertyTab
{
	private static final long serialVersionUID = 1L;
	protected cPropTableModel _optionsModel;
	protected WATable _optionsTable;
	protected JScrollPane _attrPanel;
	/**
	 * Source list for the table rows; setupModel turns it into rows in this order.
	 */
	protected List<cProperty> _properties = new ArrayList<cProperty>();


	public void initialize()
	{
		_optionsModel = new cPropTableModel();
		_optionsTable = new PropertyTable(_optionsModel, false);
		_attrPanel = new JScrollPane(_optionsTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// Must follow the creation of both the model and the table, and copies whatever
		// _properties holds at this moment.
		_optionsModel.setupModel();
		// Index 2 is the tooltip that insertRow stores third in each row, beyond the two columns
		// getColumnCount reports.
		_optionsTable.setToolTipColumn(2);

		setHelpTopic("get_a_help_topic");
		setHelpProduct("get_a_help_product");

		super.setEditable(false);

		setLayout(new GridBagLayout());

		add(_attrPanel, new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
	}


	public void addProperty(String name, String value, String tooltip)
	{
		_properties.add(new cProperty(name, value, tooltip));
	}

	protected class cPropTableModel extends WATableModel
	{
		private static final long serialVersionUID = 1L;

		public boolean isCellEditable(int row, int col)
		{
			return false;
		}


		/**
		 ** Only the name and value columns are shown; the third row entry holds the tooltip.
		 **
		 ** @return the number of columns
		 **/
		public int getColumnCount()
		{
			return 2;
		}


		/**
		 * Work out how many rows are required.
		 *
		 * @return number of rows required
		 */
		public int getRowCount()
		{
			if (data == null)
			{
				return 0;
			}
			else
			{
				return data.size();
			}
		}


		/**
		 * Appends a row holding a property to the table.
		 *
		 * @param name the property name.
		 * @param value the property value.
		 * @param toolTip the property tooltip.
		 * @return true if successful.
		 */
		public boolean insertRow( String name, String value, String toolTip )
		{
			instanceCount++;

			List<String> rowData = new ArrayList<String> (3);
			rowData.add(name);
			rowData.add(value);
			rowData.add(toolTip);

			data.add(rowData);
			// Signals only the appended row; for example, the third insert into an empty model
			// fires rows 2 to 2.
			fireTableRowsInserted(data.size()-1, data.size()-1);
			return true;
		}


		public String getColumnName(int col)
		{
			return null;
		}


		public void removeData()
		{
			data.clear();
		}

		public void setupModel()
		{
			int count = 0;
			int rows = getRowCount();

			// Deleting from the last index down keeps the lower indices valid while rows are
			// removed.
			for( int i=rows-1; i>=0; i-- )
				deleteRow(i);

			fireTableRowsDeleted( 0, rows );

			// Rebuilds the rows in list order, and count tracks how many were inserted for the
			// notification below.
			for (cProperty prop : _properties)
			{
				insertRow(prop.getName(), prop.getValue(), prop.getTooltip());
				count++;
			}

			fireTableRowsInserted( 0, count );
		}
	}


	class PropertyTable extends WATable
	{
		private static final long serialVersionUID = 1L;


		public PropertyTable(WATableModel model, boolean rows)
		{
			super(model, rows);
		}


		/**
		 * Replaces the default tooltip so the text held in the tooltip entry is shown by
		 * MultiLineToolTip.
		 */
		public JToolTip createToolTip()
		{
			MultiLineToolTip tip = new MultiLineToolTip();
			return tip;
		}
	}


	/**
	 * Holds one immutable entry; its fields are final and set only in the constructor.
	 */
	protected class cProperty
	{
		final String name;
		final String value;
		final String tooltip;

		public cProperty(String name, String value, String tooltip)
		{
			super();
			this.name = name;
			this.value = value;
			this.tooltip = tooltip;
		}


		public String getName()
		{
			return name;
		}


		public String getValue()
		{
			return value;
		}


		public String getTooltip()
		{
			return tooltip;
		}
	}
}
