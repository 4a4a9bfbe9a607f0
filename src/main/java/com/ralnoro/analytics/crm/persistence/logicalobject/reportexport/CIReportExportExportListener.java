/*
 * Exports report-export objects into a promotion package and, where a report has a result-set
 * table, that table's data too. exportContent first writes each included item's content bytes and
 * attachments. It also collects result-set table names, grouped by the absolute business-context
 * path of the item's source. Next it logs on once, switches the session to each group's business
 * context, and exports each table. For each table it resolves a library, runs PROC CPORT into a
 * temporary fileref and streams the result into the package. analyzeConnections links each report
 * to its information map. Status codes are 0, 4 (warning) and 8 (error).
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.reportexport;

import com.ralnoro.analytics.crm.cm.client.ReportExportConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.ReportExportDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.export.client.ExportHelper;
import com.ralnoro.analytics.crm.ma.client.MAConfigFactory;
import com.ralnoro.analytics.crm.ma.client.MAConfigInterface;
import com.ralnoro.analytics.crm.ma.client.MAConst;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIExportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILockableLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOConstants;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CIPromotionLog;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CIWorkspaceConnection;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.TableUtil;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SecurityManagerFactory;
import com.ralnoro.editor.LogListHolder;
import com.ralnoro.iom.SAS.IBinaryStream;
import com.ralnoro.iom.SAS.IFileService;
import com.ralnoro.iom.SAS.IFileref;
import com.ralnoro.iom.SAS.StreamOpenMode;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.ConnectionPointInterface;
import com.ralnoro.metadata.promotion.ConnectionPointUtil;
import com.ralnoro.metadata.promotion.ContentHandlerInterface;
import com.ralnoro.metadata.promotion.ExportItemInterface;
import com.ralnoro.metadata.promotion.ExportOperationInterface;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.promotion.MetadataPromotionException;
import com.ralnoro.metadata.promotion.PromotionUtil;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.TransportException;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.omg.CORBA.StringHolder;

class CIReportExportExportListener extends CIExportListener {
  public CIReportExportExportListener(TransportableTypeInterface type) {
    super(type);
  }

  /**
   * Items are created as CIReportExportExportItem because exportContent iterates its list as that
   * type.
   */
  public ExportItemInterface createExportItem(String name, String id, TransportableTypeInterface type) {
    return LOHelper.newExImItem(CIReportExportExportItem.class, name, id, type);
  }

  /**
   * Returns 0 when everything succeeds. The result is 8 if any item fails, if no item had its
   * logical object loaded, or if a business-context group fails. Per-table results are ORed in, so
   * a 4 followed by an 8 gives 12.
   */
  public int exportContent(ExportOperationInterface operation, List objects) throws TransportException, IOException, MdException {
    CIReportExportLogicalObject logicalObject = null;
    // A CIPromotionLog wrapper around the operation's logger, used for the per-item error messages
    // below.
    final CIPromotionLog exportLogger = CIPromotionLog.getLogger(operation.getLogger());
    LOHelper.addCISystemVersionToProperties(operation);
    ContentHandlerInterface contentHandler = operation.getContentHandler();
    CILockableLogicalObject loginLO = null;
    int retVal = 0;
    // One map is passed to every getBCForPath call in this loop, so all items share it.
    Map<String, String> cachedPaths = new HashMap<String, String>();
    // Grouping by absolute path means each business context is switched to only once in the second
    // phase, however many reports live in it.
    Map<String /* absolute path */, List<cTableEntry>> tableNames = new HashMap<String, List<cTableEntry>>();
    for (CIReportExportExportItem item : (List<CIReportExportExportItem>) objects) {
      if (item.getIncludeContent()) {
        String objID = item.getID();
        try {
          logicalObject = item.getLogicalObject();
          // The first item whose logical object loads supplies the login for the table phase, even
          // if later steps for that item fail.
          if (null == loginLO)
            loginLO = logicalObject;

          ReportExportConciseInfoDO concise = logicalObject.getConcise();
          // Only concise query type 1 contributes a result-set table; empty or null table names
          // are skipped.
          if (1 == concise.getQueryType()) {
            // remember the result set table so its data gets exported too
            String tableName = concise.getResultSet();
            if (null != tableName && tableName.length() > 0) {
              // For example, two reports under the same business context with tables A and B end
              // up under one key with the list [A, B].
              LOHelper.BCData bcd = LOHelper.getBCForPath(LOHelper.getAbsolutePathFor(item.getSourcePath()), null,
                  cachedPaths);
              List<cTableEntry> target = tableNames.get(bcd.absolutePath);
              if (null == target) {
                target = new ArrayList<cTableEntry>();
                tableNames.put(bcd.absolutePath, target);
              }
              cTableEntry entry = new cTableEntry(item, tableName);
              target.add(entry);
            }
          }

          // store the object content as binary content
          LOHelper.addCIObjectVersionToContent(objID, operation, logicalObject);
          // The logical object's content bytes are stored under the "DAVContent" key for this
          // item's id.
          ByteArrayInputStream davContent = new ByteArrayInputStream(logicalObject.getContent());
          contentHandler.addBinaryContent(objID, "DAVContent", davContent);

          logicalObject.storeAttachments(objID, operation);

        } catch (ApplicationException e) {
          // remove the export item and do not continue, this
          // report will not get exported.
          item.setIncludeContent(false);
          String message = CILogicalObjectResources.getResource("CIGEN.ProblemExportingObject.fmt.txt",
              new String[] { item.getName() });
          exportLogger.error(message);
          exportLogger.error(e.getLocalizedMessage(), e);
          // The status is set, not ORed, to 8, and the loop continues with the next item.
          retVal = 8;
        } catch (Exception e) {
          // remove the export item and do not continue, this
          // report will not get exported.
          item.setIncludeContent(false);
          String message = CILogicalObjectResources.getResource("CIGEN.ProblemExportingObject.fmt.txt",
              new String[] { item.getName() });
          exportLogger.error(message);
          Exception e2 = null;
          // For reflective failures the wrapped cause is logged instead of the wrapper, since the
          // cause carries the real message.
          if (e instanceof InvocationTargetException) {
            e2 = (Exception) ((InvocationTargetException) e).getCause();
          }
          if (null != e2)
            exportLogger.error(e2.getLocalizedMessage(), e2);
          else
            exportLogger.error(e.getLocalizedMessage(), e);
          retVal = 8;
        }
      }
    } // end for each report export item

    // When no item loaded a logical object (including an empty list or no item with content
    // included), the export reports 8 and skips the table phase.
    if (null == loginLO)
      retVal = 8;
    else if (!tableNames.isEmpty()) {
      // run the library/libref code with the plugin's class loader as context class loader
      ClassLoader originalCL = Thread.currentThread().getContextClassLoader();
      // The original context loader is restored in the finally block, but only when it was
      // non-null.
      ClassLoader pluginCL = this.getClass().getClassLoader();
      Thread.currentThread().setContextClassLoader(pluginCL);
      MAUser user = null;
      try {
        Map<String, String> cachedBCPaths = new HashMap<String, String>();
        // One logon serves all groups. user is reassigned on each business-context switch, so the
        // finally block cleans up the most recent session.
        user = loginLO.logonWithGeneratedPassword();
        // iterate the tables grouped by business context and export their data
        Iterator entryIterator = tableNames.entrySet().iterator();
        while (entryIterator.hasNext()) {
          Map.Entry<String, List<cTableEntry>> entry = (Map.Entry<String, List<cTableEntry>>) entryIterator.next();
          try {
            LOHelper.BCData bcData = LOHelper.getBCForPath(entry.getKey(), operation.getLogger(), cachedBCPaths);
            // A missing business context, or one without a loadable object, is treated as no
            // permission for that group's tables.
            if (null != bcData && null != bcData.loadableDO) {
              // switch session to this BC
              user = SecurityManagerFactory.getInstance().getSecurityManager()
                  .switchBusinessContext(user.getSessionId(), bcData.loadableDO.getId());
              // cTableEntry pairs an export item with the table whose data is exported
              for (cTableEntry table : entry.getValue()) {
                // Each table is exported under its export item's id, so its data is stored next to
                // that report's content.
                retVal |= exportTableData(operation, contentHandler, table.getExportItem().getID(), user,
                    table.getTableName());
              } // end for each table
            } else {
              // no access to the business context: report the tables and fail
              List<cTableEntry> tableList = entry.getValue();
              // Builds a list such as "Rep1[T1], Rep2[T2]" for the permission error message.
              String tableListString = "";
              for (cTableEntry table : tableList) {
                if (tableListString.length() > 0)
                  tableListString = tableListString.concat(", ");
                ExportItemInterface cirep = table.getExportItem();
                tableListString = tableListString
                    .concat(cirep.getName() + "[" + table.getTableName() + "]");
              }
              String[] args = { tableListString, entry.getKey() };
              String message = CILogicalObjectResources.getResource("CIREEL.NoBCPermission.fmt.txt", args);
              operation.getLogger().error(message);
              retVal = 8;
              // A permission failure stops processing of all remaining groups; the finally cleanup
              // still runs.
              break;
            }

          } catch (Exception e) {
            // couldn't get data for some report tables
            operation.getLogger().error(e.getLocalizedMessage(), e);
            // Any other failure in one group is logged and marks the export as 8, but the loop
            // continues with the next group.
            retVal = 8;

          }
        }
        // done proccessing the tables for the report exports
      } catch (ApplicationException e) {
        // can't log on
        String message = LOHelper.logApplicationException(true, null, e);
        operation.getLogger().error(message, e);
        retVal = 8;
      } finally {
        // finished processing user, cleanup the user
        LOHelper.cleanupSharedUser(user);
        if (null != originalCL)
          Thread.currentThread().setContextClassLoader(originalCL);
      }
    }

    return retVal;
  }

  public JPanel getOptionsPanel(ImportItemInterface[] items, ImportOperationInterface importHandler) {
    // No import options panel is offered for this type.
    return null;
  }

  /**
   * There are no settings to persist.
   */
  public void saveSettings() {
  }

  @Override
  public int analyzeObjectsToExport(ExportOperationInterface exportOperation, List exportObjects) throws MdException {
    // A nonzero result from the superclass is returned unchanged, and promotion validation runs
    // only when it reports 0.
    int rv = super.analyzeObjectsToExport(exportOperation, exportObjects);

    if (0 != rv)
      return rv;

    LOHelper.validatePromotionAllowed(exportOperation, exportObjects);

    return rv;
  }

  /**
   * Returns 0 for an empty or null table name. It returns 8 when the MASTATIC libref is not
   * configured, when the library cannot be resolved, or when any exception is caught. Otherwise it
   * returns the ORed codes of the stream export and libref cleanup.
   */
  private int exportTableData(ExportOperationInterface exportOperation, ContentHandlerInterface contentHandler,
      String itemId, MAUser user, String tableName) throws RemoteException, ApplicationException, MdException {
    int status = 0;

    if (null == tableName || tableName.length() == 0)
      return status;

    SASLibrary sourceLibrary = null;
    String strLibRef = null;

    CIWorkspaceConnection wsConnection = null;
    try {
      MAConfigInterface maci = MAConfigFactory.getInstance().getBusinessInterfaceImpl(user);
      // The table is looked up in the library whose repository id is configured for the MASTATIC
      // libref for this user's session.
      String libRepositoryId = maci.getLibRefRepositoryId(user.getSessionId(), MAConst.LibRef.MASTATIC);
      if (null == libRepositoryId) {
        String[] args = { tableName, MAConst.LibRef.MASTATIC.name() };
        exportOperation.getLogger()
            .error(CILogicalObjectResources.getResource("TABLEDATA.LibRefNotConfigured.fmt.txt", args));
        status = 8;
        return status;
      }

      // The library is resolved through the export operation's metadata so that its repository
      // entity can be read.
      MetadataInterface mi = PromotionUtil.getSmartObject(exportOperation, libRepositoryId, "SASLibrary");
      SASLibrary lib = (SASLibrary) mi.getRepositoryEntity();

      if (null == lib) {
        String[] args = { tableName };
        exportOperation.getLogger()
            .error(CILogicalObjectResources.getResource("TABLEDATA.UnableToGetAppServer.fmt.txt", args));
        status = 8;
        return status;
      }

      Map<String, String> arMap = new HashMap<String, String>();
      wsConnection = CIWorkspaceConnection.acquireCIWorkspaceConnection(user, exportOperation.getServer(),
          exportOperation.getLogger());
      // Access is interactive unless the operation runs in batch. arMap receives the libref
      // actually assigned under the key "CIAssignedLibref".
      wsConnection.interactiveAccessPath(lib, "", !exportOperation.isBatchProcess(), arMap);
      strLibRef = arMap.get("CIAssignedLibref");
      sourceLibrary = lib;
      // If no libref was reported as assigned, the library's own libref from metadata is used.
      if (null == strLibRef) {
        if (sourceLibrary != null) {
          strLibRef = sourceLibrary.getLibref();
        }
      }

      // Always false here; it is only passed through to submitProcCport.
      boolean bLibHasNoAppServer = false;
      status |= createStreamFromTransportFile(exportOperation, contentHandler, wsConnection, sourceLibrary, tableName,
          strLibRef, bLibHasNoAppServer, itemId);

      // Only an exact 8 takes this early return. The finally block may call deAssignLibref again,
      // which clears the libref only if it is still assigned.
      if (status == 8) {
        status |= deAssignLibref(exportOperation, wsConnection, strLibRef);
        return status;
      }

    } catch (ApplicationException e) {
      String message = LOHelper.logApplicationException(true, null, e);
      exportOperation.getLogger().error(message, e);
      status = 8;
    } catch (ServiceException e) {
      exportOperation.getLogger().error(e.getLocalizedMessage(), e);
      status = 8;
    } catch (GenericError e) {
      exportOperation.getLogger().error(e.getLocalizedMessage(), e);
      status = 8;
    } catch (Exception e) {
      exportOperation.getLogger().error(e.getLocalizedMessage(), e);
      status = 8;
    } finally {
      // Cleanup needs both a connection and a resolved library. Libraries whose getIsPreassigned()
      // is nonzero keep their libref.
      if (wsConnection != null && sourceLibrary != null) {
        if (sourceLibrary.getIsPreassigned() == 0) {
          // Preassigned libraries need not be de-assigned.
          status |= deAssignLibref(exportOperation, wsConnection, strLibRef);
        }
        if (null != wsConnection)
          CIWorkspaceConnection.releaseCIWorkspaceConnection(wsConnection);
      }
    }
    return status;
  }

  /**
   * Clears the libref only if it is currently assigned. Any failure becomes a warning and returns
   * 4, so cleanup never raises the status to 8.
   */
  private int deAssignLibref(ExportOperationInterface operation, CIWorkspaceConnection cportAppServer, String strLibRef)
      throws RemoteException {
    try {
      if (cportAppServer.isLibrefAssigned(strLibRef))
        cportAppServer.clearLibref(strLibRef);

      return 0;
    } catch (Exception ex) {
      operation.getLogger().warn(ex.getLocalizedMessage());
      operation.getLogger().warn(CILogicalObjectResources.getResource("TABLEDATA.ErrorDeAssigningLibRef.txt"));
      return 4;
    }
  }

  /**
   * Assigns a temporary fileref named CPORTREF and has PROC CPORT write the table to it. It then
   * reads the fileref as a binary stream and stores it as "TableData" content for the item. The
   * result is the submit code, or 8 when an exception is caught.
   */
  private int createStreamFromTransportFile(ExportOperationInterface operation, ContentHandlerInterface contentHandler,
      CIWorkspaceConnection wsConnection, SASLibrary currentLibrary, String SASTableName, String strLibRef,
      boolean bLibHasNoAppServer, String itemId) throws RemoteException {
    int localRC = 0;
    InputStream stream = null;

    try {
      IFileService fileService = wsConnection.getFileService();
      // Assign the fileref for the PROC CPORT to work against
      IFileref fileRef = fileService.AssignFileref("CPORTREF", "TEMP", "", "", new StringHolder());

      // The fileref must exist before submission because the generated CPORT code writes to
      // FILE=CPORTREF.
      localRC = submitProcCport(operation, wsConnection, currentLibrary, SASTableName, strLibRef, bLibHasNoAppServer);

      // Only an exact 8 aborts here; a 4 from a missing table still goes on to open the stream.
      if (localRC == 8) {
        fileService.DeassignFileref("CPORTREF");
        return localRC;
      }

      // The fileref is deassigned only after its stream has been handed to the content handler.
      IBinaryStream inStream = fileRef.OpenBinaryStream(StreamOpenMode.StreamOpenModeForReading);
      stream = contentHandler.getInputStream(inStream);
      contentHandler.addBinaryContent(itemId, "TableData", stream);
      fileService.DeassignFileref("CPORTREF");
    } catch (Exception e) {
      operation.getLogger().error(e.getLocalizedMessage());
      operation.getLogger().error(CILogicalObjectResources.getResource("TABLEDATA.ErrorCreatingData.fmt.txt",
          new String[] { SASTableName }));
      localRC = 8;
    }

    return localRC;
  }

  /**
   * Returns 8 for a null table name, a missing connection or a caught exception. It returns 4 when
   * the table does not exist. Otherwise it returns the ORed codes that the SAS log error and
   * warning scans report.
   */
  private int submitProcCport(ExportOperationInterface operation, CIWorkspaceConnection cportAppServer,
      SASLibrary currentLibrary, String SASTableName, String strLibRef, boolean bLibHasNoAppServer)
      throws RemoteException {
    int localRC = 0;

    operation.getLogger()
        .info(CILogicalObjectResources.getResource("TABLEDATA.ExportingContent.fmt.txt", new String[] { SASTableName }));

    // The null name is still passed as the message argument.
    if (SASTableName == null) {
      operation.getLogger()
          .error(CILogicalObjectResources.getResource("TABLEDATA.InvalidTableName.fmt.txt", new String[] { SASTableName }));
      return localRC = 8;
    }

    if (cportAppServer == null) {
      operation.getLogger()
          .error(CILogicalObjectResources.getResource("TABLEDATA.UnableToGetAppServer.fmt.txt", new String[] { SASTableName }));
      return localRC = 8;
    }

    LogListHolder appLog = null;
    try {
      // Names that are not valid output column names are checked as quoted names.
      boolean quoted = !ExportHelper.isValidOutputColumnName(SASTableName, false);
      if (cportAppServer.doesTableExist(strLibRef, SASTableName, quoted)) {
        StringBuffer sbTemp = new StringBuffer();

        // validvarname=any together with the name-literal form of the table lets CPORT accept
        // non-standard names. With libref LIB the code reads "options validvarname=any;PROC CPORT
        // DATA=LIB.<literal> FILE=CPORTREF; run;".
        sbTemp.append("options validvarname=any;");
        String sNlitsName = TableUtil.genNameLiterals(SASTableName);
        sbTemp.append("PROC CPORT DATA=").append(strLibRef).append('.').append(sNlitsName)
            .append(" FILE=CPORTREF; run;");

        operation.getLogger().debug("Submitting code to sas for CPORT: " + sbTemp.toString());
        cportAppServer.submitSASCode(sbTemp.toString());
        // The SAS log is read right after submission so that the errors and warnings from this
        // CPORT run can be reported.
        appLog = cportAppServer.getLog();
        operation.getLogger().debug("Log from CPORT Execution: \n" + TableUtil.getBufferFromAppLog(appLog));
        localRC |= TableUtil.displayErrorsFromSAS(operation, appLog);
        localRC |= TableUtil.displayWarningsFromSAS(operation, appLog);
      } else {
        operation.getLogger()
            .warn(CILogicalObjectResources.getResource("TABLEDATA.DoesNotExist.fmt.txt", new String[] { SASTableName }));
        localRC = 4;
      }
    } catch (SQLException ex) {
      operation.getLogger().error(ex.getLocalizedMessage());
      localRC = 8;
    } catch (ServiceException e) {
      operation.getLogger().error(e.getLocalizedMessage());
      localRC = 8;
    } catch (ConnectionFactoryException e) {
      operation.getLogger().error(e.getLocalizedMessage());
      localRC = 8;
    } catch (MdException e) {
      operation.getLogger().error(e.getLocalizedMessage());
      localRC = 8;
    } catch (GenericError e) {
      operation.getLogger().error(e.getLocalizedMessage());
      localRC = 8;
    }

    return localRC;
  }

  /**
   * Pairs an export item with its result-set table name so that table data can be stored under the
   * item's id.
   */
  private class cTableEntry {
    final ExportItemInterface item;
    final String tableName;

    public cTableEntry(ExportItemInterface i, String t) {
      item = i;
      tableName = t;
    }

    public ExportItemInterface getExportItem() {
      return item;
    }

    public String getTableName() {
      return tableName;
    }
  }

  @Override
  public int analyzeConnections(ExportOperationInterface exportOperation, List exportObjects)
      throws MdException, RemoteException {

    // A nonzero superclass result is returned before any information-map connections are built.
    int rv = super.analyzeConnections(exportOperation, exportObjects);

    if (0 != rv)
      return rv;

    try {
      for (ExportItemInterface exportItem : (List<ExportItemInterface>) exportObjects) {
        if (exportItem instanceof CIReportExportExportItem) {
          CIReportExportExportItem item = (CIReportExportExportItem) exportItem;
          // Reports with no concise info are skipped.
          ReportExportConciseInfoDO conciseDO = item.getLogicalObject().getConcise();
          if (null != conciseDO) {
            String imapURL = conciseDO.getInfoMap();
            // The concise info may not carry the map URL; in that case the full object is loaded
            // to read it.
            if (null == imapURL) {
              ReportExportDO fullDO = item.getLogicalObject().loadDO();
              imapURL = fullDO.getInfoMap();
            }
            // Reports without an information map get no connection point.
            if (null == imapURL)
              continue;

            PathUrl fullPath = new PathUrl(imapURL);
            // The connection point is typed InformationMap, tied to this report and given the
            // map's absolute path as its source path.
            ConnectionPointInterface cpoint = ConnectionPointUtil.createExportConnectionPoint(exportOperation, item,
                fullPath);
            if (cpoint != null) {
              cpoint.setPublicType("InformationMap");
              cpoint.addAssociatedObject(exportItem);
              if (fullPath != null)
                cpoint.setSourcePath(fullPath.getAbsolutePath());
            }
          }
        }
      }
      return 0;
    } catch (ApplicationException e) {
      // Application and promotion failures are rethrown as MdException so callers see one
      // exception type.
      throw new MdException(e);
    } catch (MetadataPromotionException e) {
      throw new MdException(e);
    }
  }

  /**
   * The connection types declared here correspond to the InformationMap points created in
   * analyzeConnections.
   */
  public Class[] getConnectionTypes() {
    return LOConstants.CONN_TYPES_INFOMAP;
  }

}
