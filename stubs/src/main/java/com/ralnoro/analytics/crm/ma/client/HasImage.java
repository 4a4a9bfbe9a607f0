/*
 * Stand-in for the product's mid-tier client API (stubs/): a data object with an image (kept as one of its
 * attachments).
 */
package com.ralnoro.analytics.crm.ma.client;

import com.ralnoro.analytics.crm.client.ImageDO;

public interface HasImage
{
    ImageDO getImage();

    void setImage(ImageDO image);
}
