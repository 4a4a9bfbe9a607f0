/*
 * Stand-in for the product's mid-tier client API (stubs/): the image of an object, kept as one of the
 * object's attachments.
 */
package com.ralnoro.analytics.crm.client;

public class ImageDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private Long _attachmentId;

    public ImageDO()
    {
    }

    public ImageDO(Long attachmentId)
    {
        _attachmentId = attachmentId;
    }

    public Long getAttachmentId()
    {
        return _attachmentId;
    }

    public void setAttachmentId(Long attachmentId)
    {
        _attachmentId = attachmentId;
    }
}
