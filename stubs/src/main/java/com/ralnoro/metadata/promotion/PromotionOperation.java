/*
 * Stand-in for the management console's package (promotion) framework (stubs/): what the export and the
 * import operation share: a kept log (also printed), the operation cache of user objects, the package
 * content and properties, the connection manager, the promotion type and the user's metadata server.
 */
package com.ralnoro.metadata.promotion;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

public abstract class PromotionOperation implements PromotionInterface
{
    private final Log _log;
    private final Map<String, Object> _cache = new HashMap<String, Object>();
    private final PackageContentHandler _contentHandler;
    private final PromotionPropertiesFile _propertiesFile;
    private final ConnectionManager _connectionManager = new ConnectionManager();
    private final int _promotionType;
    private boolean _batchProcess;
    private boolean _securityMetadataIncluded = true;

    protected PromotionOperation(String logName, int promotionType, PackageContentHandler content,
                                 PromotionPropertiesFile properties)
    {
        _log = new Log(logName);
        _promotionType = promotionType;
        _contentHandler = content;
        _propertiesFile = properties;
    }

    public synchronized Object getObjectFromCache(String key)
    {
        return _cache.get(key);
    }

    public synchronized void addObjectToCache(String key, Object value)
    {
        _cache.put(key, value);
    }

    public Log getLogger()
    {
        return _log;
    }

    public PromotionPropertiesFile getPropertiesFile()
    {
        return _propertiesFile;
    }

    public ContentHandlerInterface getContentHandler()
    {
        return _contentHandler;
    }

    /** The content store behind getContentHandler(). */
    public PackageContentHandler getPackageContent()
    {
        return _contentHandler;
    }

    public int getPromotionType()
    {
        return _promotionType;
    }

    public boolean isBatchProcess()
    {
        return _batchProcess;
    }

    public void setBatchProcess(boolean batchProcess)
    {
        _batchProcess = batchProcess;
    }

    public boolean isSecurityMetadataIncluded()
    {
        return _securityMetadataIncluded;
    }

    public void setSecurityMetadataIncluded(boolean included)
    {
        _securityMetadataIncluded = included;
    }

    public ServerInterface getServer() throws ServiceException, RemoteException
    {
        UserContextInterface uc = getUserContext();
        if (uc == null)
            throw new ServiceException("No user is signed in.");
        return uc.getAuthServer();
    }

    public ConnectionManagerInterface getConnectionManager()
    {
        return _connectionManager;
    }

    protected ConnectionManager getConnections()
    {
        return _connectionManager;
    }

    public UserContextInterface getUserContext()
    {
        return UserContext.getDefault();
    }

    /** Logs the failure of a step and gives it as the step's exception. */
    protected MetadataPromotionException fail(String step, Throwable cause)
    {
        Throwable t = cause;
        if (t instanceof java.lang.reflect.InvocationTargetException && t.getCause() != null)
            t = t.getCause();
        String message = t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.getClass().getName();
        _log.error(step + ": " + message, t);
        if (t instanceof MetadataPromotionException)
            return (MetadataPromotionException) t;
        MetadataPromotionException e = new MetadataPromotionException(message);
        e.initCause(t);
        return e;
    }
}
