/*
 * Stand-in for the management console's package wizard (stubs/): the connection panel of a connection type
 * that has no panel of its own (e.g. information maps): each source connection is mapped to a target
 * chosen from the type's targets (found automatically when the type can search).
 */
package com.ralnoro.metadata.promotion.visuals.connections;

import com.ralnoro.metadata.promotion.ConnectionManagerInterface;
import com.ralnoro.metadata.promotion.ConnectionSearchInterface;
import com.ralnoro.metadata.promotion.ConnectionTypeInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.promotion.SearchCriteria;
import com.ralnoro.metadata.promotion.SourceConnectionInterface;
import com.ralnoro.metadata.promotion.TargetConnectionInterface;
import com.ralnoro.metadata.promotion.ValidationResponse;

import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DefaultConnectionPanel extends AbstractPromptingPanel implements ConnectionPanelInterface
{
    private static final long serialVersionUID = 1L;

    private final ConnectionTypeInterface _type;
    private Map _mapping;

    public DefaultConnectionPanel(ImportOperationInterface operation, ConnectionTypeInterface type)
    {
        super(operation, type);
        _type = type;
        initialize();
        layoutWidgets();
    }

    public ConnectionTypeInterface getConnectionType()
    {
        return _type;
    }

    public List getConnectionPoints()
    {
        return _type.getSourceConnections();
    }

    public Map getMappingsForTarget()
    {
        if (_mapping == null)
        {
            _mapping = new LinkedHashMap();
            for (Iterator it = _type.getSourceConnections().iterator(); it.hasNext();)
            {
                SourceConnectionInterface source = (SourceConnectionInterface) it.next();
                _mapping.put(source, _type.getTargetConnection(source));
            }
        }
        return _mapping;
    }

    protected void updateMap(Map map)
    {
        if (!(_type instanceof ConnectionSearchInterface))
            return;
        ConnectionManagerInterface manager = _importOperation.getConnectionManager();
        for (Iterator it = map.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry) it.next();
            if (e.getValue() != null)
                continue;
            SourceConnectionInterface source = (SourceConnectionInterface) e.getKey();
            try
            {
                SearchCriteria criteria = ((ConnectionSearchInterface) _type).generateSearchCriteria(source,
                    source.getDisplayName());
                if (criteria != null)
                    e.setValue(manager.searchForTargetConnection(_importOperation, criteria));
            }
            catch (Exception ex)
            {
                _importOperation.getLogger().warn("No target found for " + source.getDisplayName() + ": "
                    + ex.getMessage());
            }
        }
    }

    public void setTargetSelectionValue(SourceConnectionInterface source, TargetConnectionInterface target,
                                        boolean override)
    {
        Map map = getMappingsForTarget();
        if (map.containsKey(source) && (override || map.get(source) == null))
        {
            map.put(source, target);
            ((MappingTableModel) _tableModel).setModel(map);
        }
    }

    public boolean validateData()
    {
        if (_mappingTable.isEditing())
            _mappingTable.getCellEditor().stopCellEditing();
        for (Iterator it = getMappingsForTarget().entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry) it.next();
            SourceConnectionInterface source = (SourceConnectionInterface) e.getKey();
            Object target = e.getValue();
            if (target == null && _type.isConnectionRequired(source))
                return displayErrorMessage(java.text.MessageFormat.format(
                    RB.getStringResource("AbstractConnectionPanel.SelectTarget.fmt.txt"), _type.getLocalizedTypeName()));
            _type.addConnectionMapping(source, target instanceof TargetConnectionInterface
                ? (TargetConnectionInterface) target : null);
            ValidationResponse response = _importOperation.getConnectionManager().validateConnection(_importOperation,
                source);
            if (response.getReturnCode() == ValidationResponse.ERROR)
                return displayErrorMessage(response.getMessage());
            if (response.getReturnCode() == ValidationResponse.WARNING
                && !displayValidationWarningMessage(java.text.MessageFormat.format(
                    RB.getStringResource("AbstractConnectionPanel.WarningWithContinue.fmt.txt"), response.getMessage())))
                return false;
        }
        return true;
    }

    public String getDefaultSelectionValue()
    {
        return NONE_SELECTION;
    }

    public String getHelpTopicSuffix()
    {
        return "";
    }

    public String getPanelBorderLabel()
    {
        return _type.getLocalizedTypeName();
    }

    public String getPanelDescription()
    {
        return "Select the target " + _type.getLocalizedTypeName() + " of each source object.";
    }

    public String getPanelTitle()
    {
        return _type.getLocalizedTypeName();
    }

    public int getSelectionType()
    {
        return 0;
    }

    public Comparator getSourceTargetComparator()
    {
        return null;
    }
}
