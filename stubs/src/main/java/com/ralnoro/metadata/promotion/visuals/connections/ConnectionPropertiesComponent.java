/*
 * Stand-in for the management console's package wizard (stubs/): the read-only table of a connection
 * type's properties shown in a connection panel.
 */
package com.ralnoro.metadata.promotion.visuals.connections;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ConnectionPropertiesComponent extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final JTable _table;

    public ConnectionPropertiesComponent(ConnectionPropertiesTableModel model)
    {
        super(new BorderLayout());
        _table = new JTable(model);
        _table.setEnabled(false);
        JScrollPane scroll = new JScrollPane(_table);
        scroll.setPreferredSize(new Dimension(300, Math.min(120, 24 + 18 * Math.max(1, model.getRowCount()))));
        add(scroll, BorderLayout.CENTER);
    }

    public JTable getTable()
    {
        return _table;
    }
}
