/*
 * Stand-in for the management console's package wizard (stubs/): the base of a connection panel, a real
 * Swing panel: a description, optional informative components, the dependent-connection labels and the
 * mapping table (type, source, target) whose target column is chosen from a combo box of the target values.
 * A subclass creates the widgets with initialize(), lays them out with layoutWidgets(); populatePanel()
 * fills the table from getMappingsForTarget(); validateData() writes the choice to the connection type.
 */
package com.ralnoro.metadata.promotion.visuals.connections;

import com.ralnoro.metadata.promotion.ConnectionTypeInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.promotion.SourceConnectionInterface;
import com.ralnoro.metadata.promotion.TargetConnectionInterface;
import com.ralnoro.metadata.promotion.visuals.VisualsUtil;
import com.ralnoro.util.transforms.TransformException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public abstract class AbstractPromptingPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    /** The choice "no target". */
    public static final String NONE_SELECTION = RB.getStringResource("AbstractConnectionPanel.None.txt");

    /** Changes a target value before it is compared with a source value. */
    public interface TableTransform
    {
        Object transform(Object value) throws TransformException;
    }

    protected ImportOperationInterface _importOperation;
    protected TableModel _tableModel;
    protected MappingTable _mappingTable;
    protected TableCellRenderer _tableRenderer;
    protected TableCellEditor _cellEditor;
    protected JLabel _sourceLabel;
    protected JLabel _sourceLabelValue;
    protected JLabel _targetLabel;
    protected JLabel _targetLabelValue;
    protected JPanel _mappingLabelPanel;

    private final ConnectionTypeInterface _promptType;
    private JLabel _descriptionLabel;
    private JPanel _informativePanel;
    private JScrollPane _tableScroll;

    public AbstractPromptingPanel(ImportOperationInterface operation, ConnectionTypeInterface type)
    {
        super(new BorderLayout(0, 6));
        _importOperation = operation;
        _promptType = type;
    }

    /** Creates the widgets. */
    public void initialize()
    {
        _tableModel = new MappingTableModel();
        _mappingTable = new MappingTable(_tableModel);
        _mappingTable.setSurrendersFocusOnKeystroke(true);
        _sourceLabel = new JLabel();
        _sourceLabelValue = new JLabel();
        _targetLabel = new JLabel();
        _targetLabelValue = new JLabel();
        _mappingLabelPanel = new JPanel(new GridLayout(2, 2, 6, 2));
        _mappingLabelPanel.add(_sourceLabel);
        _mappingLabelPanel.add(_sourceLabelValue);
        _mappingLabelPanel.add(_targetLabel);
        _mappingLabelPanel.add(_targetLabelValue);
        _mappingLabelPanel.setVisible(false);
        _descriptionLabel = new JLabel();
        _informativePanel = new JPanel();
        _informativePanel.setLayout(new BoxLayout(_informativePanel, BoxLayout.Y_AXIS));
        _tableScroll = new JScrollPane(_mappingTable);
    }

    /** Lays the widgets out. */
    public void layoutWidgets()
    {
        removeAll();
        JPanel north = new JPanel();
        north.setLayout(new BoxLayout(north, BoxLayout.Y_AXIS));
        north.add(_descriptionLabel);
        north.add(_informativePanel);
        north.add(_mappingLabelPanel);
        add(north, BorderLayout.NORTH);
        add(_tableScroll, BorderLayout.CENTER);
    }

    /** Fills the panel: description, border and the table of getMappingsForTarget(). */
    public void populatePanel()
    {
        _descriptionLabel.setText(getPanelDescription());
        setBorderLabel(getPanelBorderLabel());
        Map map = getMappingsForTarget();
        updateMap(map);
        ((MappingTableModel) _tableModel).setModel(map);
        setTableSelectionType();
    }

    /** Sets the renderer and editor of the target column (a combo box of the target values). */
    public void setTableSelectionType()
    {
        if (_tableRenderer == null)
            configureComboBox();
        _mappingTable.setCellRenderer(-1, -1, _tableRenderer);
        _mappingTable.setCellEditor(-1, MappingTableModel.TARGET_COLUMN, _cellEditor);
    }

    /** Creates the renderer of the table and the combo box editor of the target column. */
    protected void configureComboBox()
    {
        _tableRenderer = new DefaultTableCellRenderer()
        {
            private static final long serialVersionUID = 1L;

            protected void setValue(Object value)
            {
                setText(displayName(value));
            }
        };
        _cellEditor = new TargetComboBoxEditor();
    }

    static String displayName(Object value)
    {
        if (value == null)
            return NONE_SELECTION;
        if (value instanceof TargetConnectionInterface)
            return ((TargetConnectionInterface) value).getDisplayName();
        if (value instanceof SourceConnectionInterface)
            return ((SourceConnectionInterface) value).getDisplayName();
        return value.toString();
    }

    /** The combo box editor of a target cell: no target, then the row's target values. */
    private class TargetComboBoxEditor extends AbstractCellEditor implements TableCellEditor
    {
        private static final long serialVersionUID = 1L;

        private final JComboBox _combo = new JComboBox();

        TargetComboBoxEditor()
        {
            _combo.setRenderer(new DefaultListCellRenderer()
            {
                private static final long serialVersionUID = 1L;

                public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
                                                              boolean focus)
                {
                    return super.getListCellRendererComponent(list, displayName(value), index, selected, focus);
                }
            });
            _combo.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (_combo.isShowing())
                        stopCellEditing();
                }
            });
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column)
        {
            Object key = ((MappingTableModel) _tableModel).getKeyAt(table.convertRowIndexToModel(row));
            _combo.removeAllItems();
            _combo.addItem(NONE_SELECTION);
            List values = getTargetValuesList(key);
            if (values != null)
            {
                for (Iterator it = values.iterator(); it.hasNext();)
                    _combo.addItem(it.next());
            }
            if (value != null)
            {
                boolean found = false;
                for (int i = 0; i < _combo.getItemCount() && !found; i++)
                    found = value.equals(_combo.getItemAt(i));
                if (!found)
                    _combo.addItem(value);
            }
            _combo.setSelectedItem(value == null ? NONE_SELECTION : value);
            return _combo;
        }

        public Object getCellEditorValue()
        {
            Object selected = _combo.getSelectedItem();
            return NONE_SELECTION.equals(selected) ? null : selected;
        }
    }

    /** The target values offered for the source (by default the connection type's targets). */
    protected List getTargetValuesList(Object sourceKey)
    {
        List values = _promptType == null ? null : _promptType.getTargetConnections();
        return values == null ? new ArrayList() : values;
    }

    /** The map (source connection to target) the table shows. */
    public abstract Map getMappingsForTarget();

    /** Fills in default targets of the map before it is shown. */
    protected void updateMap(Map map)
    {
    }

    /** A transform of target values for the comparison with source values; none by default. */
    protected TableTransform getTargetTableTransform()
    {
        return null;
    }

    /** Adds a component above the mapping table. */
    public void addInformativeComponent(Component component)
    {
        _informativePanel.add(component);
        _informativePanel.revalidate();
    }

    public void setBorderLabel(String label)
    {
        setBorder(label == null ? null : BorderFactory.createTitledBorder(label));
    }

    /** Shows an error; false (the data is not valid). */
    protected boolean displayErrorMessage(String message)
    {
        VisualsUtil.displayMessageDialog(RB.getStringResource("Common.ImportError.txt"), message,
            javax.swing.JOptionPane.ERROR_MESSAGE);
        return false;
    }

    /** Shows a warning and asks whether to continue; true to continue. */
    protected boolean displayValidationWarningMessage(String message)
    {
        return VisualsUtil.displayConfirmDialog(RB.getStringResource("Common.Warning.txt"), message);
    }

    /** Tells the wizard that the panel's data changed. */
    protected void updateTab()
    {
        firePropertyChange("panelData", false, true);
        if (_mappingTable != null)
            _mappingTable.repaint();
    }

    /** The data is valid; a subclass checks and writes its mapping. */
    public boolean validateData()
    {
        return true;
    }

    /** The name of the panel: its connection type's panel name. */
    public String getPanelName()
    {
        return _promptType != null ? _promptType.getPanelName() : getClass().getName();
    }

    public abstract String getDefaultSelectionValue();

    public abstract String getHelpTopicSuffix();

    public abstract String getPanelBorderLabel();

    public abstract String getPanelDescription();

    public abstract String getPanelTitle();

    public abstract int getSelectionType();

    /** Compares source and target values for the automatic mapping; null when not used. */
    public abstract Comparator getSourceTargetComparator();
}
