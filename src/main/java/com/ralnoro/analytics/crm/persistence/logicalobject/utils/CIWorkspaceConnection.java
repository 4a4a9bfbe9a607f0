package com.ralnoro.analytics.crm.persistence.logicalobject.utils;

import com.ralnoro.analytics.crm.custdata.client.DataPatternManagerFactory;
import com.ralnoro.analytics.crm.custdata.client.DataPatternManagerInterface;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.util.client.ControlProperties;
import com.ralnoro.editor.LogListHolder;
import com.ralnoro.iom.SAS.IDataService;
import com.ralnoro.iom.SAS.IDataServicePackage.InvalidEngine;
import com.ralnoro.iom.SAS.IDataServicePackage.LibraryInUse;
import com.ralnoro.iom.SAS.IDataServicePackage.NoLibrary;
import com.ralnoro.iom.SAS.IDataServicePackage.NoWorkDeassign;
import com.ralnoro.iom.SAS.IFileService;
import com.ralnoro.iom.SAS.ILanguageService;
import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.IWorkspaceHelper;
import com.ralnoro.iom.SAS.InvalidLName;
import com.ralnoro.iom.SAS.InvalidPName;
import com.ralnoro.iom.SAS.LNameNoAssign;
import com.ralnoro.iom.SAS.NoAccessMethod;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;
import com.ralnoro.metadata.logical.UtilPlatformServices;
import com.ralnoro.metadata.promotion.Log;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.rio.MVAConnection;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.connection.InvalidCredentialsException;
import com.ralnoro.services.connection.LoginException;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryConfiguration;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryInterface;
import com.ralnoro.services.connection.platform.PlatformConnectionFactoryManager;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.LogicalServerInterface;
import com.ralnoro.services.information.metadata.ServerContextInterface;
import com.ralnoro.services.security.RemoteCallbackHandler;
import com.ralnoro.services.user.CallbackCancelledException;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserIdentityInterface;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.ServerSupport;
import com.ralnoro.workspace.Workspace;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Class to interact with a SAS workspace server and to manage SAS library assignments in the workspace.
 * 
 */
public class CIWorkspaceConnection
{

    /**
     * Key under which interactiveAccessPath stores the libref that was actually assigned in the
     * caller's output map. This may differ from the library's own libref.
     */
    public static final String ASSIGNED_LIBREF = "CIAssignedLibref";
    
    private final String _baseSasServerFQID;
    private final ServerInterface _serverInterface;
    private final Log _logger;
    
    private ConnectionInterface _connection = null;
    private ServerContextInterface _serverContext = null;
    private LogicalServerInterface _logicalServer = null;
    private IWorkspace _workspace = null;
    private ILanguageService _languageService = null;
    private IFileService _fileService = null;
    private IDataService _dataService = null;
    private MVAConnection _sqlConnection = null;
    private boolean _promptCredentials = true;

    /**
     * Obtain a workspace server connection for the specified user context.
     *
     * @param user
     *          the user context.
     * @param si
     *          the local server interface.
     * @param log
     *          the logger.
     * @return an initialized workspace connection.
     * @throws RemoteException
     * @throws ApplicationException
     */
    static public CIWorkspaceConnection acquireCIWorkspaceConnection(MAUser user, ServerInterface si, Log log)
        throws RemoteException, ApplicationException
    {
        // Only the server identifier is resolved here. Every workspace resource is created lazily
        // on first use by the getters, so nothing on the server is opened by this call.
        String baseSasServerFQID = null;
        DataPatternManagerInterface dpmi = DataPatternManagerFactory.getInstance().getBusinessInterfaceImpl(user);
        baseSasServerFQID = dpmi.getBaseSasServerFQID(user.getSessionId());
        // Without a configured base SAS server, no connection can be built, so the caller gets an
        // ApplicationException rather than a half-usable object.
        if (null == baseSasServerFQID) {
            throw new ApplicationException(getResource("TABLEDATA.ErrorUnableToFindSasServer.txt"));
        }

        return new CIWorkspaceConnection(si, baseSasServerFQID, log);
    }

    /**
     * Release an existing workspace connection.
     *
     * @param ciws
     *          the connection to release.
     */
    static public void releaseCIWorkspaceConnection(CIWorkspaceConnection ciws)
    {
        // The argument must not be null. The call can be repeated, because close() nulls each
        // field it releases.
        ciws.close();
    }

    private CIWorkspaceConnection(ServerInterface si, String baseSasServerId, Log log)
    {
        _serverInterface = si;
        _baseSasServerFQID = baseSasServerId;
        _logger = log;
    }

    /**
     * Release all workspace resources.
     */
    private void close()
    {
        // Teardown order matters. The SQL connection is built on the data service (see
        // getSQLConnection), so it is closed before the data service is released. The connection
        // is closed before the workspace object obtained from it is released.
        if (null != _languageService) {
            _languageService._release();
            _languageService = null;
        }
        if (null != _sqlConnection) {
            try {
                _sqlConnection.close();
                _sqlConnection = null;
            } catch (SQLException e) {
                // Ignore error on close attempt.
            }
        }
        if (null != _dataService) {
            _dataService._release();
            _dataService = null;
        }
        if (null != _fileService) {
            _fileService._release();
            _fileService = null;
        }
        if (null != _connection) {
            _connection.close();
            _connection = null;
        }
        if (null != _workspace) {
            _workspace._release();
            _workspace = null;
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Object#finalize()
     */
    @Override
    protected synchronized void finalize() throws Throwable
    {
        try {
            // Errors are swallowed so that super.finalize() always runs.
            releaseCIWorkspaceConnection(this);
        } catch (Throwable t) {
            // Ignore error on finalize attempt.
        }
        super.finalize();
    }

    /**
     * Get the server context interface for the connection.
     *
     * @return the server context or <code>null</code> if none defined.
     * @throws RemoteException
     * @throws ServiceException
     * @throws MdException
     */
    public ServerContextInterface getServerContextInterface() throws RemoteException, ServiceException, MdException
    {
        // A found context is cached. When no identifier matches, the field stays null and the
        // search is repeated on the next call.
        if (null == _serverContext) {
            ServerContextInterface[] servers = getAppServers(_serverInterface);
            if (null == servers || servers.length == 0) {
                return null;
            }
            for (ServerContextInterface sci : servers) {
                // Null entries are skipped. The first context whose identifier equals the
                // configured one exactly (case-sensitive) wins.
                if (null != sci && sci.getIdentifier().equals(_baseSasServerFQID)) {
                    _serverContext = sci;
                    break;
                }
            }
        }
        return _serverContext;
    }

    /**
     * Get the logical server for the connection.
     *
     * @return the logical server.
     * @throws RemoteException
     * @throws ServiceException
     * @throws MdException
     */
    public LogicalServerInterface getLogicalServer() throws RemoteException, ServiceException, MdException
    {
        // The result is cached after the first success. A ConnectionFactoryException is rethrown
        // unchecked, with a user-facing message from getUserMessage.
        if (null == _logicalServer) {
            try {
                PlatformConnectionFactoryConfiguration cfg =
                    PlatformConnectionFactoryConfiguration.createWorkspaceServerFactoryConfiguration(
                            getServerContextInterface(), UtilPlatformServices.getSessionContext());
                _logicalServer = cfg.getLogicalServer();
            } catch (ConnectionFactoryException e) {
                throw wrapException(e);
            }
        }
        return _logicalServer;
    }

    /**
     * Get the underlying workspace server connection.
     *
     * @return the connection.
     * @throws ServiceException
     * @throws RemoteException
     * @throws MdException
     */
    public ConnectionInterface getConnection() throws ServiceException, RemoteException,  MdException
    {
        // Returns null, and caches nothing, when there is no current user context. A later call
        // will try again.
        if (null == _connection) {
            UserContextInterface uc = UtilPlatformServices.getUserContext();
            if (null == uc) {
                return null;
            }
            _connection = acquireWorkspaceConnection(getLogicalServer(), uc);
        }
        return _connection;
    }

    /**
     * Get the workspace object for the connection.
     *
     * @return the workspace object.
     * @throws ServiceException
     * @throws RemoteException
     * @throws MdException
     */
    public IWorkspace getWorkspace() throws ServiceException, RemoteException, MdException
    {
        if (null == _workspace) {
            // Each service getter builds on this one, and this one builds on getConnection. The
            // first call to any service therefore opens the whole chain.
            org.omg.CORBA.Object obj = getConnection().getObject();
            _workspace = IWorkspaceHelper.narrow(obj);
        }
        return _workspace;
    }

    /**
     * Get the fileservice interface for the connection.
     *
     * @return the fileservice interface.
     * @throws ServiceException
     * @throws RemoteException
     * @throws MdException
     */
    public IFileService getFileService() throws ServiceException, RemoteException, MdException
    {
        if (null == _fileService) {
            _fileService = getWorkspace().FileService();
        }
        return _fileService;
    }

    /**
     * Get the languageservice interface for the connection.
     *
     * @return the languageservice interface.
     * @throws ServiceException
     * @throws RemoteException
     * @throws MdException
     */
    public ILanguageService getLanguageService() throws ServiceException, RemoteException, MdException
    {
        if (null == _languageService) {
            _languageService = getWorkspace().LanguageService();
        }
        return _languageService;
    }

    /**
     * Get the dataservice interface for the connection.
     *
     * @return the dataservice interface.
     * @throws ServiceException
     * @throws RemoteException
     * @throws MdException
     */
    public IDataService getDataService() throws ServiceException, RemoteException, MdException
    {
        if (null == _dataService) {
            _dataService = getWorkspace().DataService();
        }
        return _dataService;
    }

    /**
     * Get the SQL connection for the MVA datasource.
     *
     * @return the SQL connection.
     * @throws ServiceException
     * @throws RemoteException
     * @throws SQLException
     * @throws MdException
     */
    public MVAConnection getSQLConnection() throws ServiceException, RemoteException, SQLException, MdException
    {
        if (null == _sqlConnection) {
            Properties JDBCProperties = new Properties();
            JDBCProperties.put("APPLYFORMATS", "true");
            _sqlConnection = new MVAConnection(getDataService(), JDBCProperties);
        }
        return _sqlConnection;
    }

    /**
     * Get all application server (ServerContext) definitions.
     *
     * @param server
     *          the server interface to search.
     * @return the ServerContext definitions.
     * @throws MdException
     * @throws RemoteException
     * @throws ServiceException
     */
    public static ServerContextInterface[] getAppServers(ServerInterface server) throws MdException, RemoteException, ServiceException  {
        Filter filter = new Filter();
        filter.setType("ServerContext");
        List servers = server.search(filter);

        // Every search result must be a ServerContextInterface, or toArray fails. An empty result
        // gives an empty array.
        return (ServerContextInterface[]) servers.toArray(new ServerContextInterface[servers.size()]);
    }

    /**
     * Submit SAS code to the workspace.
     *
     * @param sSASCode
     *          the code to submit.
     * @throws GenericError
     * @throws ServiceException
     * @throws RemoteException
     * @throws MdException
     */
    public void submitSASCode(String sSASCode) throws GenericError, ServiceException, RemoteException, MdException
    {
        // Reset the language service prior to each submitted request.
        getLanguageService().Reset();
        getLanguageService().Submit(sSASCode);
    }

    /**
     * Get the server context for the connection.
     *
     * @return the server context definition.
     */
    public ServerContext getServerContext()
    {
        try {
            return (ServerContext) getServerContextInterface().getRepositoryEntity();
        } catch (RemoteException e) {
            throw wrapException(e);
        } catch (ServiceException e) {
            throw wrapException(e);
        } catch (MdException e) {
            throw wrapException(e);
        }
    }

    /**
     * Determine whether a libref is already assigned.
     * 
     * @param sLibref
     *          libref name.
     * @return {@code true} if libref assigned.
     */
    public boolean isLibrefAssigned(String sLibref)
    {
        try {
            // Any failure, including a lost connection, counts as "not assigned". A true result
            // only means UseLibref did not throw.
            getDataService().UseLibref(sLibref);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Assign a libname.
     * 
     * @param sLibrefName
     *          the libname.
     * @param sEngine
     *          the engine name.
     * @param sPath
     *          the library directory path.
     * @param sOptions
     *          the library options.
     */
    public void assignLibref(String sLibrefName, String sEngine, String sPath, String sOptions)
    {
        try {
            // An already assigned libref is left unchanged, even if its engine, path or options
            // differ from the requested ones.
            if (!isLibrefAssigned(sLibrefName)) {
                getDataService().AssignLibref(sLibrefName, sEngine, sPath, sOptions);
            }
        } catch (InvalidPName e) {
            throw wrapException(e);
        } catch (LNameNoAssign e) {
            throw wrapException(e);
        } catch (InvalidLName e) {
            throw wrapException(e);
        } catch (GenericError e) {
            throw wrapException(e);
        } catch (NoAccessMethod e) {
            throw wrapException(e);
        } catch (InvalidEngine e) {
            throw wrapException(e);
        } catch (NoLibrary e) {
            throw wrapException(e);
        } catch (ServiceException e) {
            throw wrapException(e);
        } catch (RemoteException e) {
            throw wrapException(e);
        } catch (MdException e) {
            throw wrapException(e);
        }
    }

    /**
     * Wrap any exception that isn't a {@link RuntimeException} in one.
     *
     * @param e
     *          the exception.
     * @return the exception.
     */
    private RuntimeException wrapException(Exception e)
    {
        if (e instanceof RuntimeException) {
            return (RuntimeException) e;
        }
        // The original exception is kept as the cause. Only the message is replaced with the
        // presentable one.
        return new RuntimeException(getUserMessage(e), e);
    }

    /**
     * Get the log holder for the connection.
     * Return holder may be null.
     *
     * @return the log.
     * @throws GenericError
     * @throws ServiceException
     * @throws RemoteException
     * @throws ConnectionFactoryException
     * @throws MdException
     */
    public LogListHolder getLog() throws GenericError, ServiceException, RemoteException, ConnectionFactoryException, MdException
    {
        // If the workspace resources were not initialized there's no log.
        if (null != _languageService) {
            CarriageControlSeqHolder logCCHolder = new CarriageControlSeqHolder();
            LineTypeSeqHolder logTypeHolder = new LineTypeSeqHolder();
            StringSeqHolder logLinesHolder = new StringSeqHolder();

            LogListHolder logHolder = new LogListHolder(logLinesHolder, logCCHolder, logTypeHolder);
            // Integer.MAX_VALUE requests every pending log line in one flush.
            getLanguageService().FlushLogLines(Integer.MAX_VALUE, logCCHolder, logTypeHolder, logLinesHolder);

            return logHolder;
        }
        return null;
    }

    /**
     * Assign a library based on the SASLibrary.
     *
     * @param iLib
     *          the repository SASLibrary.
     * @param bPromptCredentials
     *          indicates whether user credentials can be prompted for.
     * @return the libref.
     * @throws MdException
     * @throws RemoteException
     * @throws ServiceException
     */
    public String assignLibref(SASLibrary iLib, boolean bPromptCredentials) throws MdException, RemoteException, ServiceException {
        int numtmplib = 0;
        String strLibref = iLib.getLibref();
        String strLibref0 = iLib.getLibref();
        boolean fLibRef = false;
        // Only libraries that are not preassigned get a free libref. A preassigned library keeps
        // its own libref even when it is already in use.
        if (iLib.getIsPreassigned() == 0) {
            // The loop ends only when UseLibref throws one of the three exceptions below, which
            // means the candidate is free. Any other exception leaves the method.
            while (!fLibRef) {
                try
                {
                    //Attempt to use the new libref.
                    //If it throws an error then it is free and we can use it.
                    //If it doesn't throw an error it is already in use so we cannot.
                    getDataService().UseLibref(strLibref);
                    String suffix = String.valueOf(numtmplib);
                    int suffixLen = suffix.length();
                    // Librefs are limited to 8 characters, so the base is trimmed to leave room
                    // for the suffix. For example, "SALESDAT" is tried first, then "SALESDA0" to
                    // "SALESDA9", then "SALESD10". The trim is cumulative, because the shortened
                    // base is kept.
                    if (((strLibref0.length()+suffixLen) > 8)) {
                        strLibref0 = strLibref0.substring(0, 8 - suffixLen);
                    }

                    strLibref = strLibref0 + String.valueOf(numtmplib);
                    numtmplib++;
                } catch (LNameNoAssign ln) {
                    fLibRef = true;
                } catch (GenericError e) {
                    fLibRef = true;
                } catch (NoLibrary nl) {
                    fLibRef = true;
                }
            }


        }
        MdFactory factory = Workspace.getMdFactory();
        // Temporary store for the metadata copy. It is disposed of in the finally block whether or
        // not the assignment succeeds.
        MdObjectStore tempStore = factory.createObjectStore(null, "CIWorkspaceConnection: AccessPath Store");
        try {
            SASLibrary tempLib = (SASLibrary) factory.createComplexMetadataObject(tempStore, null, iLib);
            tempLib = (SASLibrary) factory.getOMIUtil().getMetadataAllDepths(tempLib, null, null, "", 8);

            String tempLibRef;
            // A substitute libref is passed only when the search changed it. Otherwise null is
            // passed.
            if (strLibref.compareToIgnoreCase(iLib.getLibref()) != 0) {
                tempLibRef = LibraryUtil.getAccessPath(tempLib, strLibref, true, true, bPromptCredentials);
                }
            else {
                tempLibRef = LibraryUtil.getAccessPath(tempLib, null, true, true, bPromptCredentials);
            }
            // The access path is submitted as SAS code. UseLibref then confirms that the libref
            // really got assigned; a failed assignment surfaces as one of the wrapped exceptions.
            submitSASCode(tempLibRef);
            getDataService().UseLibref(strLibref);
        }catch (LNameNoAssign e) {
            throw wrapException(e);
        }catch(GenericError e) {
            throw wrapException(e);
        }catch(NoLibrary e){
            throw wrapException(e);
        } finally {
            if (tempStore != null) {
                tempStore.dispose();
            }
        }

        return strLibref;
    }

    /**
     * Clear a libref by deassigning it.
     *
     * @param sLibref
     *          the libref to deassign.
     * @throws ServiceException
     * @throws RemoteException
     * @throws ConnectionFactoryException
     * @throws MdException
     */
    public void clearLibref(String sLibref)
        throws ServiceException, RemoteException, ConnectionFactoryException, MdException
    {
        // If the data service was never created, nothing can be assigned, so no connection is
        // opened just to deassign.
        if (null == _dataService) {
            return;
        }
        try {
            getDataService().DeassignLibref(sLibref);
        } catch (LNameNoAssign e) {
            throw wrapException(e);
        } catch (GenericError e) {
            throw wrapException(e);
        } catch (NoWorkDeassign e) {
            throw wrapException(e);
        } catch (LibraryInUse e) {
            throw wrapException(e);
        }
    }

    /**
     * Acquire a workspace connection for a given logical server and user context.
     *
     * @param logicalServer
     *          the logical server.
     * @param userContext
     *          the user context.
     * @return the workspace connection.
     * @throws ServiceException
     * @throws RemoteException
     */
    public ConnectionInterface acquireWorkspaceConnection(LogicalServerInterface logicalServer, UserContextInterface userContext)
        throws ServiceException, RemoteException {
        // Up to 4 attempts when the user may be prompted for credentials, so that a wrong password
        // can be re-entered. Only 1 attempt otherwise.
        int max = _promptCredentials ? 4 : 1;
        ConnectionInterface connection = null;
        // The challenge handler and identity list of the shared user context are changed
        // temporarily. Locking the context keeps other threads from seeing them mid-change.
        synchronized (userContext) {
            RemoteCallbackHandler handler = userContext.getChallengeCallbackHandler();
            if (!_promptCredentials) {
                // With no handler, a failed login cannot prompt the user. The original handler is
                // restored in the outer finally block.
                userContext.setChallengeCallbackHandler(null);
            }
            List<UserIdentityInterface> identities = null;
            try {
                if (ControlProperties.isMidtierRunningLocalServices()) {
                    identities = userContext.getIdentities();
                    if (null != identities){
                        // A snapshot copy, so that identities dropped from the live list during
                        // failed attempts can be re-added afterwards.
                        identities = new ArrayList<>(identities);
                    }
                }
                for (int i = 0; i < max; i++) {
                    try {
                        PlatformConnectionFactoryConfiguration config =
                            PlatformConnectionFactoryConfiguration.createFactoryConfiguration(logicalServer, userContext.getSessionContext());
                        PlatformConnectionFactoryInterface factory = PlatformConnectionFactoryManager.getPlatformConnectionFactory(config);
                        // The host name is cleared in the inner finally block after every attempt.
                        // This includes a successful one, because the return runs that finally
                        // block too.
                        Workspace.getWorkspace().getConnectionManager().setLoginCallbackHostName(logicalServer.getName());
                        connection = factory.getConnection(userContext);
                        return connection;
                    } catch (ConnectionFactoryException e) {
                        // Only the last failure is logged as an error and reported as exceeded
                        // retries. Earlier failures are logged only at debug level. Exceptions
                        // other than ConnectionFactoryException are not retried.
                        if (i + 1 >= max) {
                            String message = getUserMessage(e);
                            logErrorMessage(message);
                            throw new RuntimeException(getResource("TABLEDATA.AppServer.ExceededRetries.txt"));
                        }
                        if  (isDebugEnabled()) {
                            String message = getResource("TABLEDATA.AppServer.LoginFailed.fmt.txt");
                            String detailMessage = getUserMessage(e);
                            logDebugMessage(message);
                            // Avoids logging the same text twice when no more specific message was
                            // found.
                            if (!message.equals(detailMessage)) {
                                logDebugMessage(detailMessage);
                            }
                        }
                    } finally {
                        Workspace.getWorkspace().getConnectionManager().setLoginCallbackHostName(null);
                    }
                }
            } finally {
                if (!_promptCredentials) {
                    userContext.setChallengeCallbackHandler(handler);
                }
                // Restore any identities that were removed during the connection attempts.
                if  (null != identities) {
                    List<UserIdentityInterface> currentIdentities = userContext.getIdentities();
                    for (UserIdentityInterface testIdentity : identities) {
                        // Re-add an identity that is no longer present.
                        if (null == currentIdentities || !currentIdentities.contains(testIdentity)){
                            userContext.addIdentity(testIdentity);
                        }
                    }
                }
            }
        }
        return connection;
    }

    /**
     * Update the access path using interactive assignment.
     *
     * @param iLib
     *          the repository SASLibrary.
     * @param parameterCode
     *          parameter submission code if required.
     * @param bPromptCredentials
     *          indicates whether credentials can be prompted for.
     * @param outValues
     *          output parameters are returned in the map values.
     * @throws MdException
     * @throws RemoteException
     * @throws GenericError
     * @throws ServiceException
     */
    public void interactiveAccessPath(SASLibrary iLib, String parameterCode, boolean bPromptCredentials, Map<String, String> outValues)
        throws MdException, RemoteException, GenericError, ServiceException
    {
        // Parameter code is submitted before the libref is assigned. Null or empty code is
        // skipped.
        if (parameterCode != null && parameterCode.length() > 0) {
            submitSASCode(parameterCode);
        }
        String replacementLibname = assignLibref(iLib, bPromptCredentials);
        if (null != outValues) {
            outValues.put(ASSIGNED_LIBREF, replacementLibname);
        }
        // Clear the cached signon information when the original libref is not assigned.
        if (!isLibrefAssigned(iLib.getLibref())) {
            ServerSupport.clearSignonCache();
        }
    }

    /**
     * Test for the existence of a named table in a specified library.
     *
     * @param libref
     *          the libref.
     * @param tableName
     *          the table name.
     * @param caseSensitive
     *          indicates if the table name is case sensitive.
     * @return {@code true} if the table exists.
     * @throws SQLException
     * @throws ServiceException
     * @throws RemoteException
     * @throws ConnectionFactoryException
     * @throws MdException
     */
    public boolean doesTableExist(String libref, String tableName, boolean caseSensitive)
        throws SQLException, ServiceException, RemoteException, ConnectionFactoryException, MdException
    {
        // SASHELP.VTABLE holds library and member names in upper case. The libref is therefore
        // always upper-cased, and the table name is upper-cased unless a case-sensitive match is
        // asked for. Quotes are doubled, so O'Neil becomes 'O''NEIL'.
        String query =
            "SELECT COUNT(memname) FROM SASHELP.VTABLE WHERE memname='"
                    + escapeLiteral(caseSensitive ? tableName : tableName.toUpperCase()) + "' and libname='"
                    + escapeLiteral(libref.toUpperCase()) + "'";
        Statement stmt = getSQLConnection().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ResultSet rs = stmt.executeQuery(query);
        // Stays -1 when there is no row or the count is null. Either way the result is false.
        int count = -1;
        if (rs.next()) {
            Object o = rs.getObject(1);
            if (o != null) {
                count = rs.getInt(1);
            }
            rs.close();
            stmt.close();
        }
        return count > 0;
    }

    /**
     * Double any single quotes so the value can be embedded in a quoted SQL literal.
     */
    private static String escapeLiteral(String value)
    {
        return null == value ? null : value.replace("'", "''");
    }

    /**
     * Get the instance of a specified class type that caused a given throwable.
     *
     * @param t
     *          the throwable.
     * @param causeType
     *          the class of the most-recent exception to search for.
     * @return the instance of the given class or {@code null} if none found in the cause chain.
     */
    public static Throwable getCause(Throwable t, Class<?> causeType)
    {
        // The search starts at the cause, not at t itself. Subclasses of causeType match, and the
        // outermost match is returned.
        Throwable cause = t.getCause();
        while (null != cause) {
            if (causeType.isAssignableFrom(cause.getClass())) {
                return cause;
            }
            cause = cause.getCause();
        }
        return null;
    }

    /**
     * Get a presentable error message from a potentially layered throwable.
     *
     * @param t
     *          the throwable.
     * @return the message.
     */
    public static String getUserMessage(Throwable t)
    {
        if (t instanceof LoginException) {
            // Cancellation is checked first, so a chain holding both a cancellation and invalid
            // credentials reports the cancellation.
            if (null != getCause(t, CallbackCancelledException.class)) {
                return getResource("TABLEDATA.AppServer.Cancelled.txt");
            }
            if (null != getCause(t,InvalidCredentialsException.class)) {
                return getResource("TABLEDATA.AppServer.InvalidCredentials.txt");
            }
            return getResource("TABLEDATA.AppServer.LoginFailed.fmt.txt");
        } else if (t instanceof ConnectionFactoryException) {
            ConnectionFactoryException cfx = (ConnectionFactoryException) t;
            Throwable root = cfx.getRootException();

            if (root instanceof UnknownHostException) {
                return getResource("TABLEDATA.AppServer.UnknownHost.txt");
            }
            if (root instanceof ConnectException) {
                return getResource("TABLEDATA.AppServer.ConnectionFailed.txt");
            }
            if (root instanceof LoginException) {
                // A root login failure gets the same specific messages as a direct LoginException.
                return getUserMessage(root);
            }
            if (root instanceof IllegalArgumentException) {
                return getResource("TABLEDATA.AppServer.IllegalPort.txt");
            }
            if (root instanceof ConnectionFactoryException) {
                return getResource("TABLEDATA.AppServer.InvalidServerDefinition.txt");
            }
        }
        // Used for any other throwable, and for a ConnectionFactoryException whose root matches
        // none of the cases above. The result may be null if the throwable has no message.
        return t.getLocalizedMessage();
    }

    /**
     * Resolve a resource key to a localized string.
     * The value may contain replaceable parameters specified by {@code {<number>}}.
     *
     * @param key
     *          String identifying a resource ID, I.E. MY_MODULE.MY_ERROR.txt
     * @param args
     *          values to substitute for the replaceable parameters.
     * @return the resolved string resource
     */
    public static String getResource(String key, String ... args) {
        return CILogicalObjectResources.getResource(key, args);
    }

    private boolean isDebugEnabled() {
        return null != _logger && _logger.isDebugEnabled();
    }

    private void logErrorMessage(String message) {
        if (null != _logger) {
            _logger.error(message);
        }
    }

    private void logDebugMessage(String message) {
        if (isDebugEnabled()) {
            _logger.debug(message);
        }
    }
}
