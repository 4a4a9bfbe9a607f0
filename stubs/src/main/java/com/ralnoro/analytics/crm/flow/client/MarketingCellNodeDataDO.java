/*
 * Stand-in for the product's mid-tier server (stubs/), data object: the data of a node with marketing-cell
 * behaviour (cell, link, report link).
 */
package com.ralnoro.analytics.crm.flow.client;

public class MarketingCellNodeDataDO extends NodeDataDO
{
    private static final long serialVersionUID = 1L;

    private Long _surrogateKeyNbr;
    private String _nodeCode;
    private int _cellControlGroupNumber;
    private boolean _cellAvailableForLinking;

    public MarketingCellNodeDataDO()
    {
    }

    public Long getSurrogateKeyNbr()
    {
        return _surrogateKeyNbr;
    }

    public void setSurrogateKeyNbr(Long surrogateKeyNbr)
    {
        _surrogateKeyNbr = surrogateKeyNbr;
    }

    public String getNodeCode()
    {
        return _nodeCode;
    }

    public void setNodeCode(String nodeCode)
    {
        _nodeCode = nodeCode;
    }

    public int getCellControlGroupNumber()
    {
        return _cellControlGroupNumber;
    }

    public void setCellControlGroupNumber(int cellControlGroupNumber)
    {
        _cellControlGroupNumber = cellControlGroupNumber;
    }

    public boolean isCellAvailableForLinking()
    {
        return _cellAvailableForLinking;
    }

    public void setCellAvailableForLinking(boolean cellAvailableForLinking)
    {
        _cellAvailableForLinking = cellAvailableForLinking;
    }
}
