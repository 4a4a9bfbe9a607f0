/*
 * Stand-in for the management console's package wizard (stubs/): the table of a connection type's
 * properties (name, value).
 */
package com.ralnoro.metadata.promotion.visuals.connections;

import com.ralnoro.metadata.promotion.DefaultConnectionPropertiesInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class ConnectionPropertiesTableModel extends AbstractTableModel
{
    private static final long serialVersionUID = 1L;

    private final List<String[]> _rows = new ArrayList<String[]>();

    public ConnectionPropertiesTableModel(DefaultConnectionPropertiesInterface properties)
    {
        Map<String, String> map = properties == null ? null : properties.getConnectionProperties();
        if (map != null)
        {
            for (Map.Entry<String, String> e : map.entrySet())
                _rows.add(new String[] {e.getKey(), e.getValue()});
        }
    }

    public int getRowCount()
    {
        return _rows.size();
    }

    public int getColumnCount()
    {
        return 2;
    }

    public String getColumnName(int column)
    {
        return column == 0 ? "Property" : "Value";
    }

    public Object getValueAt(int row, int column)
    {
        return _rows.get(row)[column];
    }
}
