/*
 * Stand-in for the management console's package (promotion) framework (stubs/): creates the export
 * connection point of an item to the object at a path; none when the path names no object.
 */
package com.ralnoro.metadata.promotion;

import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.services.information.metadata.PathUrl;

public final class ConnectionPointUtil
{
    private ConnectionPointUtil()
    {
    }

    /**
     * A connection point of the item to the object at the URL's absolute path ("/A/B/name" or
     * "/A/B/name(PublicType)"), kept by the operation's connection manager; null when the URL is null or
     * names no object; refused when the URL's path cannot be read.
     */
    public static ConnectionPointInterface createExportConnectionPoint(ExportOperationInterface operation,
                                                                       DefaultExportItem item, PathUrl url)
        throws MetadataPromotionException
    {
        if (url == null)
            return null;
        String path;
        try
        {
            path = url.getAbsolutePath();
        }
        catch (Exception e)
        {
            MetadataPromotionException mpe = new MetadataPromotionException("The path of " + url + " cannot be read: "
                + e.getMessage());
            mpe.initCause(e);
            throw mpe;
        }
        MdEntity entity = PromotionUtil.findByPath(path);
        if (entity == null)
            return null;
        ConnectionPointInterface point = operation.getConnectionManager().createConnection(entity.getMetadataType(),
            entity.getId(), entity.getName());
        point.setPublicType(entity.getPublicType());
        point.setSourcePath(entity.getPath());
        if (item != null)
            point.addAssociatedObject(item);
        return point;
    }
}
