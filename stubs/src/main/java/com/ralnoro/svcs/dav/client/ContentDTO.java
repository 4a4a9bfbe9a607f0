/*
 * Stand-in for the product's content (WebDAV) service (stubs/): the bytes of one stored content item.
 */
package com.ralnoro.svcs.dav.client;

import java.io.Serializable;

public class ContentDTO implements Serializable
{
    private static final long serialVersionUID = 1L;

    private byte[] _contents;
    private String _contentType;

    public ContentDTO()
    {
    }

    public ContentDTO(byte[] contents, String contentType)
    {
        _contents = contents;
        _contentType = contentType;
    }

    public byte[] getContents()
    {
        return _contents;
    }

    public void setContents(byte[] contents)
    {
        _contents = contents;
    }

    public String getContentType()
    {
        return _contentType;
    }
}
