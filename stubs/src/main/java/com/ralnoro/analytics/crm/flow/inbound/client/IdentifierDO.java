/*
 * Stand-in for the product's mid-tier server (stubs/), data object: a decision identifier definition (type 1
 * simple, other: data grid with columns).
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.cm.client.DefinitionDO;
import java.util.List;

public class IdentifierDO extends DefinitionDO
{
    private static final long serialVersionUID = 1L;

    private int _type;
    private List<DataGridStructureDO> _dataGridColumns;

    public IdentifierDO()
    {
    }

    public int getType()
    {
        return _type;
    }

    public void setType(int type)
    {
        _type = type;
    }

    public List<DataGridStructureDO> getDataGridColumns()
    {
        return _dataGridColumns;
    }

    public void setDataGridColumns(List<DataGridStructureDO> dataGridColumns)
    {
        _dataGridColumns = dataGridColumns;
    }
}
