/*
 * Stand-in for the product's mid-tier client API (stubs/): one problem of a problem report, with its kind
 * ("userException", "ignorableException"...), its message and the object it concerns.
 */
package com.ralnoro.analytics.crm.error.client;

import java.io.Serializable;

public class MAProblem implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String _type;
    private String _message;
    private String _objectId;
    private String _objectName;

    public MAProblem()
    {
    }

    public MAProblem(String type, String message)
    {
        _type = type;
        _message = message;
    }

    public String getType()
    {
        return _type;
    }

    public void setType(String type)
    {
        _type = type;
    }

    public String getMessage()
    {
        return _message;
    }

    public void setMessage(String message)
    {
        _message = message;
    }

    public String getObjectId()
    {
        return _objectId;
    }

    public void setObjectId(String objectId)
    {
        _objectId = objectId;
    }

    public String getObjectName()
    {
        return _objectName;
    }

    public void setObjectName(String objectName)
    {
        _objectName = objectName;
    }

    /** The message, prefixed with the object's name when the problem concerns one. */
    public String getText()
    {
        String message = _message == null ? "" : _message;
        if (_objectName != null && _objectName.length() > 0)
            return _objectName + ": " + message;
        return message;
    }

    public String toString()
    {
        return _type + ": " + getText();
    }
}
