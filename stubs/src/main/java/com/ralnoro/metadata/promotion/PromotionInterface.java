/*
 * Stand-in for the management console's package (promotion) framework (stubs/): what an export and an
 * import operation share: the log, the operation cache, the package content and properties, the promotion
 * type, the metadata server and the connection manager.
 */
package com.ralnoro.metadata.promotion;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;

import java.rmi.RemoteException;

public interface PromotionInterface
{
    /** Export of a package. */
    int TYPE_EXPORT = 0;

    /** Import of a package. */
    int TYPE_IMPORT = 1;

    /** Paste of copied objects. */
    int TYPE_PASTE = 2;

    /** Paste of copied objects with their dependent objects. */
    int TYPE_PASTE_WITH_DEPENDENTS = 3;

    /** Promotion (export and import in one run, e.g. batch). */
    int TYPE_PROMOTION = 4;

    /** A user object of the operation, or null when none is kept under the key. */
    Object getObjectFromCache(String key);

    void addObjectToCache(String key, Object value);

    /** The operation's log. */
    Log getLogger();

    /** The package's properties. */
    PromotionPropertiesFile getPropertiesFile();

    /** The package's content, by object id and key. */
    ContentHandlerInterface getContentHandler();

    /** 0 export, 1 import, 2 and 3 paste, 4 promotion. */
    int getPromotionType();

    boolean isBatchProcess();

    /** Whether access controls travel with the objects. */
    boolean isSecurityMetadataIncluded();

    /** The metadata server the operation works on. */
    ServerInterface getServer() throws ServiceException, RemoteException;

    ConnectionManagerInterface getConnectionManager();
}
