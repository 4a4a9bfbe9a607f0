/*
 * Stand-in for the product's mid-tier server (stubs/), data object: a response node's data.
 */
package com.ralnoro.analytics.crm.flow.client;

import com.ralnoro.analytics.crm.cm.client.ResponseListItemDO;

public class ResponseNodeDataDO extends NodeDataDO
{
    private static final long serialVersionUID = 1L;

    private ResponseListItemDO _responseItem;
    private Long _surrogateKeyNbr;

    public ResponseNodeDataDO()
    {
    }

    public ResponseListItemDO getResponseItem()
    {
        return _responseItem;
    }

    public void setResponseItem(ResponseListItemDO responseItem)
    {
        _responseItem = responseItem;
    }

    public Long getSurrogateKeyNbr()
    {
        return _surrogateKeyNbr;
    }

    public void setSurrogateKeyNbr(Long surrogateKeyNbr)
    {
        _surrogateKeyNbr = surrogateKeyNbr;
    }
}
