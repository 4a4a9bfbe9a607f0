/*
 * Stand-in for the management console's package wizard (stubs/): the model of a connection panel's mapping
 * table over its map of source connection to target (columns: type, source, target; the target editable).
 * It is the console's MapToTableModelAdapter, so setModel(Map) shows a new map.
 */
package com.ralnoro.metadata.promotion.visuals.connections;

import com.ralnoro.metadata.promotion.ConnectionPointInterface;
import com.ralnoro.metadata.promotion.SourceConnectionInterface;
import com.ralnoro.swing.models.MapToTableModelAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MappingTableModel extends MapToTableModelAdapter
{
    private static final long serialVersionUID = 1L;

    public static final int TYPE_COLUMN = 0;
    public static final int SOURCE_COLUMN = 1;
    public static final int TARGET_COLUMN = 2;

    private Map _map = new LinkedHashMap();
    private List _keys = new ArrayList();

    public MappingTableModel()
    {
        super();
    }

    /** Shows the map (source connection to target); edits of the target column go into it. */
    public void setModel(Map map)
    {
        _map = map == null ? new LinkedHashMap() : map;
        _keys = new ArrayList(_map.keySet());
        fireTableDataChanged();
    }

    public Map getModel()
    {
        return _map;
    }

    /** The source connection (key) of the row. */
    public Object getKeyAt(int row)
    {
        return _keys.get(row);
    }

    public int getRowCount()
    {
        return _keys.size();
    }

    public int getColumnCount()
    {
        return 3;
    }

    public String getColumnName(int column)
    {
        switch (column)
        {
            case TYPE_COLUMN:
                return RB.getStringResource("AbstractConnectionPanel.Column.Type.txt");
            case SOURCE_COLUMN:
                return RB.getStringResource("AbstractConnectionPanel.Column.Source.txt");
            default:
                return RB.getStringResource("AbstractConnectionPanel.Column.Target.txt");
        }
    }

    public Object getValueAt(int row, int column)
    {
        Object key = _keys.get(row);
        switch (column)
        {
            case TYPE_COLUMN:
                if (key instanceof SourceConnectionInterface)
                {
                    ConnectionPointInterface point = ((SourceConnectionInterface) key).getConnectionPoint();
                    return point == null ? null : point.getPublicType();
                }
                return null;
            case SOURCE_COLUMN:
                return key;
            default:
                return _map.get(key);
        }
    }

    public boolean isCellEditable(int row, int column)
    {
        return column == TARGET_COLUMN;
    }

    public void setValueAt(Object value, int row, int column)
    {
        if (column != TARGET_COLUMN)
            return;
        _map.put(_keys.get(row), value);
        fireTableCellUpdated(row, column);
    }
}
