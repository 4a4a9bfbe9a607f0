/*
 * Stand-in for the product's attachment service (stubs/): one attachment of an object, with its content.
 */
package com.ralnoro.svcs.attachments.client;

import com.ralnoro.svcs.dav.client.ContentDTO;

import java.io.Serializable;

public class Attachment implements Serializable
{
    private static final long serialVersionUID = 1L;

    private Long _id;
    private long _objectType;
    private String _objectId;
    private String _name;
    private String _docType;
    private ContentDTO _contentItem;

    public Attachment()
    {
    }

    public Attachment(Long id, long objectType, String objectId, String name, String docType, ContentDTO contentItem)
    {
        _id = id;
        _objectType = objectType;
        _objectId = objectId;
        _name = name;
        _docType = docType;
        _contentItem = contentItem;
    }

    public Long getId()
    {
        return _id;
    }

    public long getObjectType()
    {
        return _objectType;
    }

    public String getObjectId()
    {
        return _objectId;
    }

    public String getName()
    {
        return _name;
    }

    public String getDocType()
    {
        return _docType;
    }

    /** The content; null when the attachment was read without its content. */
    public ContentDTO getContentItem()
    {
        return _contentItem;
    }

    public void setContentItem(ContentDTO contentItem)
    {
        _contentItem = contentItem;
    }

    public String toString()
    {
        return "Attachment[" + _id + "] " + _name;
    }
}
