/*
 * Stand-in for the management console's package wizard (stubs/): the mapping table of a connection panel;
 * renderers and editors are set per cell, -1 standing for every row or column.
 */
package com.ralnoro.metadata.promotion.visuals.connections;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class MappingTable extends JTable
{
    private static final long serialVersionUID = 1L;

    private final Map<String, TableCellRenderer> _renderers = new HashMap<String, TableCellRenderer>();
    private final Map<String, TableCellEditor> _editors = new HashMap<String, TableCellEditor>();

    public MappingTable(TableModel model)
    {
        super(model);
        setRowHeight(Math.max(getRowHeight(), 22));
    }

    public void setCellRenderer(int row, int column, TableCellRenderer renderer)
    {
        _renderers.put(row + ":" + column, renderer);
        repaint();
    }

    public void setCellEditor(int row, int column, TableCellEditor editor)
    {
        _editors.put(row + ":" + column, editor);
    }

    private static <T> T lookup(Map<String, T> map, int row, int column)
    {
        T t = map.get(row + ":" + column);
        if (t == null)
            t = map.get(row + ":-1");
        if (t == null)
            t = map.get("-1:" + column);
        if (t == null)
            t = map.get("-1:-1");
        return t;
    }

    public TableCellRenderer getCellRenderer(int row, int column)
    {
        TableCellRenderer r = lookup(_renderers, row, convertColumnIndexToModel(column));
        return r != null ? r : super.getCellRenderer(row, column);
    }

    public TableCellEditor getCellEditor(int row, int column)
    {
        TableCellEditor e = lookup(_editors, row, convertColumnIndexToModel(column));
        return e != null ? e : super.getCellEditor(row, column);
    }
}
