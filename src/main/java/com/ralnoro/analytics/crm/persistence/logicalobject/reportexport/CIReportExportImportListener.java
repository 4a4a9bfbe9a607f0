/*
 * Imports report-export objects from a promotion package, driven by OrderedContentImportManager at
 * the report-export priority. updateObjects runs first: it decides each item's target UUID and
 * records the item's name and target folder under that UUID. importContent then hands control to
 * the manager, which calls back importOrderedContent. That method loads each item's packaged DO,
 * rewrites its information map URL, and saves it. For a static query it first restores the result
 * table through PROC CIMPORT on a workspace connection, falling back to a dynamic query if that
 * fails. Results use 0 for success, 4 for warnings and 8 for errors, either combined with OR or
 * overwritten.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.reportexport;

import com.ralnoro.analytics.crm.cm.client.ImportDetailsDO;
import com.ralnoro.analytics.crm.cm.client.ReportExportDO;
import com.ralnoro.analytics.crm.custdata.client.DataPatternManagerFactory;
import com.ralnoro.analytics.crm.custdata.client.DataPatternManagerInterface;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.ma.client.MAConfigFactory;
import com.ralnoro.analytics.crm.ma.client.MAConfigInterface;
import com.ralnoro.analytics.crm.ma.client.MAConst;
import com.ralnoro.analytics.crm.persistence.logicalobject.AttachmentsAndCommentsHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIImportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOConstants;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.task.OrderedContentImportManager;
import com.ralnoro.analytics.crm.persistence.logicalobject.task.OrderedContentImporter;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CIWorkspaceConnection;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.TableUtil;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SID;
import com.ralnoro.analytics.crm.security.client.SecurityManagerFactory;
import com.ralnoro.editor.LogListHolder;
import com.ralnoro.iom.SAS.IBinaryStream;
import com.ralnoro.iom.SAS.IFileService;
import com.ralnoro.iom.SAS.IFileref;
import com.ralnoro.iom.SAS.ILanguageService;
import com.ralnoro.iom.SAS.StreamOpenMode;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.logical.table.RB;
import com.ralnoro.metadata.promotion.ConnectionPointInterface;
import com.ralnoro.metadata.promotion.ContentHandlerInterface;
import com.ralnoro.metadata.promotion.ExportItemInterface;
import com.ralnoro.metadata.promotion.ExportOperationInterface;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.promotion.Log;
import com.ralnoro.metadata.promotion.MetadataPromotionException;
import com.ralnoro.metadata.promotion.PromotionUtil;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.TransportException;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import org.omg.CORBA.StringHolder;

/**
 * Serves both as the promotion import listener and as an ordered-content importer, so the manager
 * can call importOrderedContent at the report-export priority level.
 */
public class CIReportExportImportListener extends CIImportListener implements CILogicalObjectResources.ResourceConstInterface, OrderedContentImporter {
	/**
	 * Fileref name shared by two steps: extractTransportFileFromStream assigns it and writes the
	 * transport file, and submitProcCimport reads it as INFILE and then deassigns it, so both must
	 * use the same name.
	 */
	private static final String FILE_SERVICE_FILE_REF = "CMPRTREF";
	
	/**
	 * Keys under which updateObjects records the target folder path and the item name for each
	 * target UUID through setMappedCodeFor.
	 */
	public static final String REPORTEXPORT_FOLDER = "CIReportExportFolder";
	public static final String REPORTEXPORT_NAME = "CIReportExportName";
	/**
	 * Constructor
	 *
	 * @param transportableType
	 */
	public CIReportExportImportListener(TransportableTypeInterface transportableType)
	{
		super(transportableType);
		setRestrictToValidBCPath(true);
		// Registering here makes this instance the importer that the manager runs under
		// "CIReportExport" when importContent calls run.
		OrderedContentImportManager.getInstance().registerImporter("CIReportExport", OrderedContentImportManager.PRIORITY_REPORTEXPORT, this);
	}
	public ImportItemInterface createImportItem(String name, String listenerId, TransportableTypeInterface type) {
		// importOrderedContent and updateObjects cast items to CIReportExportImportItem, so the
		// item class created here must match.
		return LOHelper.newExImItem(CIReportExportImportItem.class, name, listenerId, type);
	}

	@Override
	public int analyzeObjectsToImport(ImportOperationInterface operation, List items) throws MetadataPromotionException {
		int retVal = 0;
		
		// The overwrite check runs before the base analysis, so an invalid overwrite aborts before
		// any item is analyzed.
		abortIfInvalidOverwrite(operation);
		retVal = super.analyzeObjectsToImport(operation, items);
		
		return retVal;
	}

	public int importContent(ImportOperationInterface operation,List items)	throws TransportException, IOException {
		// The items argument is not used; the manager's run drives every registered importer and
		// calls importOrderedContent on this one at its priority.
		return OrderedContentImportManager.getInstance().run(operation);
	}
	@Override
	public int importOrderedContent(ImportOperationInterface operation,List items, int orderLevel)	throws TransportException, IOException {
		Log importLogger = operation.getLogger();
		int objsImported = 0;
		CIReportExportLogicalObject logicalObject = null;
		int promotionType = operation.getPromotionType();
		MAUser mau = null;
		SID sid = null;
		// Collects the result-set table names that were restored successfully; entries are only
		// added here.
		List<String> importedTables = new ArrayList<String>();
		// sort items first;
		List<CIReportExportImportItem> lis = new ArrayList<CIReportExportImportItem>(items);
		// Sorting by path gives a fixed, path-ordered processing sequence regardless of the order
		// the items arrived in.
		Collections.sort(lis, new CIImportItem.ImportItemPathComparator());

		int retVal = 0;
		ClassLoader contextCL = null;
		ClassLoader origCL = null;
		// The caller's context class loader is saved and this class's loader is installed for the
		// import; the finally block restores the saved loader when it is non-null.
		contextCL = Thread.currentThread().getContextClassLoader();
		origCL = this.getClass().getClassLoader();
		  
        // Set custom CL
        Thread.currentThread().setContextClassLoader(origCL);

        try {
			ContentHandlerInterface contentHandler = operation.getContentHandler();
			for(CIReportExportImportItem item : lis) {
				int importState = item.getImportState();
				// import state 0 means the item is skipped
				if (importState != 0) {
					String objID = item.getID();
					try {
						logicalObject = item.getLogicalObject();
					} catch (ApplicationException e) {
						throw new TransportException(e, e.getMessage());
					}
					//record the CI object version from the package 
					logCIObjectVersionFromContent(objID, operation, logicalObject);

					Map contentMap = contentHandler.getBinaryContent(objID);
					// An item with neither a "DAVContent" entry nor an entry keyed by its ID is
					// skipped with a warning; retVal becomes 4 only if nothing was recorded
					// before.
					if(!contentMap.containsKey("DAVContent") && !contentMap.containsKey(objID)) {
						if (retVal == 0)
							retVal = 4;
						importLogger.warn(CILogicalObjectResources.getResource("CIGEN.NoBinaryContentInPkg.txt"));
						continue;
					}
					// The "DAVContent" entry is preferred; if reading it yields null, the entry
					// keyed by the object ID is used instead.
					byte bytes[] = inputStreamToByteArray((InputStream) contentMap.get("DAVContent"));
					if(null == bytes)
						bytes = inputStreamToByteArray((InputStream) contentMap.get(objID));
					try {
		                 LOHelper.BCData bcd = getBCDataFromAbsolutePath(operation, LOHelper.getAbsolutePathFor(item.getTargetPath()));
		                 // If the target path does not resolve to business-context data with a
		                 // loadable DO, the exception reaches the generic catch, which marks the
		                 // item skipped and calls logAndRethrow.
		                 if ((null == bcd)||(null == bcd.loadableDO))
		                	 throw new IllegalStateException();
		                 // The package bytes are stored as temporary content so that loadDO builds
		                 // the DO from them. The DO's ID is then replaced by the UUID chosen in
		                 // updateObjects. The old shared ID or ID is captured before that change,
		                 // for the attachment update later.
		                 logicalObject.storeTemporaryContent(bytes);
						ReportExportDO dataDO = logicalObject.loadDO();
						dataDO.setId(logicalObject.getUUID());
						String oldSharedIdOrId = AttachmentsAndCommentsHelper.getSharedIdOrId(dataDO);
						updateInformationMapURL(operation, item, dataDO);
						// updateInformationMapURL sets state 0 when no information map path can be
						// found; such an item is not saved and retVal is forced to 8.
						if (0 == item.getImportState()) {
							retVal = 8;
							continue;
						}
						
						//check if reportExport DO has ResultSet and QueryType STATIC (1)
						if (dataDO.getQueryType() == 1) { //if yes, call utility method to import TableData before import reportexport
							boolean importedContent = false;
							try {
								// After logging on, the session is switched to the business
								// context of the target folder, so the generated table name and
								// the library lookup in importTableContent resolve in that
								// context.
								mau = logicalObject.logonWithGeneratedPassword();
								sid = mau.getSessionId();
								// switch to the business context of the target path
	    						mau = SecurityManagerFactory.getInstance().getSecurityManager().switchBusinessContext(sid, bcd.loadableDO.getId());
								MAConfigInterface maci = MAConfigFactory.getInstance().getBusinessInterfaceImpl(mau);
								// A new table name is generated so the restored data does not
								// reuse the source name; the old and new names are logged before
								// the DO is pointed at the new one.
								String newSASTableName = maci.generateTableName(mau.getSessionId(),MAConst.LibRef.MASTATIC);
								String args[] = {dataDO.getResultSet(), newSASTableName};
								operation.getLogger().info(CILogicalObjectResources.getResource("TABLEDATA.Import.RenameTable.fmt.txt", args));
								dataDO.setResultSet(newSASTableName);
					    		// A result of 0 or 4 counts as restored. The result is ORed into
					    		// retVal, so a prior 4 and a local 8 give 12.
					    		int localRC = importTableContent(operation,item,dataDO,contentMap,mau);
					    		if ((0==localRC) || (4==localRC))
					    			importedContent = true;
					    		retVal |= localRC;
							} catch (ApplicationException e) {
								String message = LOHelper.logApplicationException(true, null, e);
								operation.getLogger().error(message, e);
				            	retVal = 4;
				            } catch (Exception e) {
				            	operation.getLogger().error(e.getLocalizedMessage(), e);
				            	retVal = 4;
				            }
							// When restoring failed, the DO is switched to a dynamic query with no
							// result set and a count of -1, so the saved export does not reference
							// a table that was never created.
							if (importedContent) {
								importedTables.add(dataDO.getResultSet());
							} else {
								// fall back to the dynamic query type (0)
								dataDO.setQueryType(0);
								dataDO.setResultSet(null);
								dataDO.setCount(-1);
								if (retVal == 0)
						            retVal = 4;
								String args[] = {item.getName(), item.getTypeInterface().getDisplayType()};
			                    importLogger.warn(CILogicalObjectResources.getResource("REPORTEXPORTIL.QuerytypeChangedToDynamic.fmt.txt", args));
							}
						} // else, nothing needs the extra handling for TableData object
						
						dataDO.setImportDetails(new ImportDetailsDO(new Date(), 9));
						// The object is unlocked before saving so an existing lock does not block
						// the overwrite. markFullyImported follows the save, and objsImported
						// counts only saved items.
						logicalObject.forceUnlock();
						logicalObject.saveDO(dataDO);
						logicalObject.markFullyImported();
						objsImported++;
						// Attachments are updated against the shared ID or ID captured before the
						// DO's ID was replaced.
						updateAttachmentsAndDeleteComments(logicalObject, dataDO, oldSharedIdOrId, false, contentMap, item.getImportState(), logicalObject);
					} catch (ApplicationException e) {
						// An ApplicationException fails only this item: it is logged, marked
						// skipped, retVal becomes 8 and the loop continues. Any other exception is
						// passed to logAndRethrow.
						importLogger.error(LOHelper.logApplicationException(true, null, e), e);
						item.setImportState(0);
						retVal = 8;
					} catch (Exception e) {
						// failed
						item.setImportState(0);
						logAndRethrow(operation, e);
					}
				}
			}
		} finally {
			try {
	            // Nested finally blocks make sure the class loader is restored even if the
	            // shared-user cleanup throws.
	            LOHelper.cleanupSharedUser(mau);
			} finally {
		        if(null != contextCL) {
              	  Thread.currentThread().setContextClassLoader(contextCL);
		        }
			}
		}
		
		
		// When nothing was saved the result is 8. For import, promotion or paste operations this
		// also becomes a logged TransportException; other promotion types just return 8.
		if (0 == objsImported) {
			retVal = 8;
			String localizedErrorTXT = null;
			if (isImportOrPromotion(promotionType)) {
				localizedErrorTXT = "CIGEN.NoImportItems.txt";
			} else if (isAnyPaste(promotionType)) {
				localizedErrorTXT = "CIGEN.NoPasteItems.txt";
			}
			
			if (null != localizedErrorTXT) {
				String errorMsg = CILogicalObjectResources.getResource(localizedErrorTXT);
				importLogger.error(errorMsg);
				throw new TransportException(errorMsg);
			}
		}
		
		return retVal;
	}
	
	public JPanel getOptionsPanel(ExportItemInterface[] exportItems,	ExportOperationInterface exportOperation) {
		// No export options panel is offered.
		return null;
	}

	public JPanel getOptionsPanel(ImportItemInterface[] importItems,
			ImportOperationInterface importOperation) {
		// No import options panel is offered.
		return null;
	}

	/**
	 * No listener settings to persist.
	 */
	public void saveSettings() {
	}
	
	/**
	 * Decides target UUIDs before content is imported. An item in state 1 gets a new UUID set on
	 * its logical object; any other state maps the UUID to itself. The name and folder are then
	 * recorded under the target UUID. Exceptions are logged and counted as problems without
	 * changing the item's state; the method returns 8 if any problem occurred, otherwise 0.
	 */
	public int updateObjects(ImportOperationInterface operation, List items) throws MetadataPromotionException {
		CIReportExportLogicalObject logicalObject = null;
		Log importLogger = operation.getLogger();
    	if (importLogger == null) {
    		throw new MetadataPromotionException(CILogicalObjectResources.getResource("CIGEN.NoLog.txt"));
    	}
		boolean hadProblem = false;
		for (Iterator iter = items.iterator(); iter.hasNext();) 
		{
            CIReportExportImportItem importItem =  (CIReportExportImportItem) iter.next();
            if (importItem.getImportState() == 0) continue;
            try {
				String path = LOHelper.getAbsolutePathFor(importItem.getTargetPath());
                LOHelper.BCData bcd = getBCDataFromAbsolutePath(operation, path);
                if (null == bcd)
                    throw new IllegalStateException();
                logicalObject = importItem.getLogicalObject();
                // A missing or non-writable object is logged and set to state 0; the check after
                // this block then skips it before the null object could be used.
                if (null == logicalObject || !logicalObject.isWriteAuthorized()) {
					String message = CILogicalObjectResources.getResource("CIGEN.OperationForbidden.fmt.txt", new String[]{importItem.getName()});
            		importLogger.error(message);
            		importItem.setImportState(0);
            		hadProblem  = true;
            	}
                if (importItem.getImportState() == 0) continue;
                String fromUUID = logicalObject.getUUID();
                String toUUID = fromUUID;
                // import state 1: the item is imported as a new object
            	if (importItem.getImportState() == 1) {
                	toUUID = getNewUUID(operation, fromUUID);
                	logicalObject.setUUID(toUUID);
                } else {
                	setMappedUUID(operation, fromUUID, fromUUID);
                }
                // update newUUID info
            	setMappedCodeFor(operation, toUUID, REPORTEXPORT_NAME, importItem.getName());
            	setMappedCodeFor(operation, toUUID, REPORTEXPORT_FOLDER, path);
			} catch (Exception e) {
				hadProblem = true;
				importLogger.error(e.getLocalizedMessage(), e);
			}
		}
         
        return hadProblem?8:0;
	}

	
   /**
    * Restores the static result table from the package's "TableData" entry. It resolves the static
    * library, acquires a workspace connection, writes the transport file to a fileref, then runs
    * PROC CIMPORT. rv starts at 8, so every early exit before the submit reports an error.
    */
   private int importTableContent(ImportOperationInterface operation, CIReportExportImportItem item, ReportExportDO dataDO, Map contentMap, MAUser mau)  {
		int rv = 8;
		InputStream iStream = (InputStream)contentMap.get("TableData");
		IFileService fileService = null;

		if(iStream == null) {
			operation.getLogger().error(CILogicalObjectResources.getResource("TABLEDATA.Import.NoContent.fmt.txt", new String[] { dataDO.getResultSet()}));
		} else {
			boolean bTableNameChanged = true;
			boolean bLibHasNoAppServer = false;
			boolean bTableIsScd = false;
			boolean bVVNSubmitted = false;

			CIWorkspaceConnection wsConnection = null;
			try {
				MAConfigInterface maci = MAConfigFactory.getInstance().getBusinessInterfaceImpl(mau);
				String libRepositoryId = maci.getLibRefRepositoryId(mau.getSessionId(), MAConst.LibRef.MASTATIC); 
				
	            // A null repository ID means no library is configured for the static libref, so
	            // the table cannot be restored.
	            if (null == libRepositoryId) {
	            	operation.getLogger().error(CILogicalObjectResources.getResource("TABLEDATA.LibRefNotConfigured.fmt.txt", dataDO.getResultSet(), MAConst.LibRef.MASTATIC));
	            	return 8;
	            }

                MetadataInterface mi = PromotionUtil.getSmartObject(operation, libRepositoryId, "SASLibrary");
                SASLibrary library = (SASLibrary) mi.getRepositoryEntity();

    			DataPatternManagerInterface dpmi = DataPatternManagerFactory.getInstance().getBusinessInterfaceImpl(mau);

    			dpmi.getBaseSasServerFQID(mau.getSessionId());
     			if (null == library) {
	            	operation.getLogger().error(CILogicalObjectResources.getResource("TABLEDATA.UnableToGetAppServer.fmt.txt", new String[] { dataDO.getResultSet()}));
	            	return 8;
	            }
	            Map<String, String> librefReplacement = new HashMap<String, String>();
				wsConnection = CIWorkspaceConnection.acquireCIWorkspaceConnection(mau, operation.getServer(),operation.getLogger() );
				// A null connection returns 8 without further logging here; the finally block has
				// nothing to release.
				if (wsConnection == null) {
					return 8;
				}
				//Execution code of given task steps every time using same libref name which causes WARN, hence following code to assigned  libref not already assigned in same workspace.
		    	wsConnection.interactiveAccessPath(library, "", !operation.isBatchProcess(), librefReplacement);
		    	String strLibRef = librefReplacement.get("CIAssignedLibref");
		    	if(null == strLibRef)
		    		strLibRef = ((null == library) ? null : library.getLibref());

				fileService = wsConnection.getFileService();

				// The transport file must be in place before CIMPORT runs; a failed copy returns
				// 8.
				int returnValue = extractTransportFileFromStream(operation, iStream, fileService, dataDO.getResultSet());
				if (returnValue == 8) {
					return returnValue;
				}

				//Executing Proc Cimport
				rv = submitProcCimport(operation, wsConnection, dataDO.getResultSet(), library, strLibRef, bTableNameChanged, bTableIsScd, bLibHasNoAppServer, bVVNSubmitted);
				//if library not pre-assigned clearing library from workspace
				//clearing library after execution
				try {
					// A library that is not preassigned is cleared after use. A failure to clear
					// only adds a warning, so an rv of 0 becomes 4.
					if ((library != null) && (library.getIsPreassigned() == 0)) {
						if (wsConnection.isLibrefAssigned(strLibRef)) {
							wsConnection.clearLibref(strLibRef);
						}
					}
                } catch (Exception ex) {
	                	operation.getLogger().warn(ex.getLocalizedMessage());
		            	operation.getLogger().warn(CILogicalObjectResources.getResource("TABLEDATA.ErrorDeAssigningLibRef.txt"));
		    			rv |= 4;
                }
			} catch (ApplicationException e) {
				String message = LOHelper.logApplicationException(true, null, e);
				operation.getLogger().error(message, e);
            	return 8;
            } catch (Exception e) {
            	operation.getLogger().error(e.getLocalizedMessage(), e);
            	return 8;
            } finally {
				// The file service and the workspace connection are released on every exit path,
				// including the early returns inside the try.
				if(null != fileService)
					fileService._release();
				if (null != wsConnection)
					CIWorkspaceConnection.releaseCIWorkspaceConnection(wsConnection);
	            }
			}

		return rv;
	}

   /**
    * Assigns a temporary fileref under the shared name, opens it for binary writing, and copies
    * the package stream into it through the content handler. Any exception logs two errors and
    * returns 8; otherwise the result is 0.
    */
   private int extractTransportFileFromStream( ImportOperationInterface operation, InputStream inStream, IFileService fileService, String tableName) {
		int returnValue = 0;
		try {
			StringHolder actualFileRef = new StringHolder();
			IFileref fileRef = fileService.AssignFileref( FILE_SERVICE_FILE_REF, "TEMP", "", "", actualFileRef);
			IBinaryStream outStream = fileRef.OpenBinaryStream(StreamOpenMode.StreamOpenModeForWriting);
			operation.getContentHandler().writeToBinaryStream(inStream, outStream);
		} catch (Exception e) {
			returnValue = 8;
            operation.getLogger().error(e.getLocalizedMessage());
			operation.getLogger().error(CILogicalObjectResources.getResource("TABLEDATA.Import.ErrorExtractingData.fmt.txt", new String[] { tableName }));
		}
		return returnValue;
	}

   /**
    * Runs PROC CIMPORT into the given library and table, reading the shared fileref, and turns the
    * SAS log into a return code. If the workspace cannot be reached, it warns and returns 8
    * without submitting any code.
    */
   private int submitProcCimport(ImportOperationInterface operation, CIWorkspaceConnection wsConnection, String newSASTableName, SASLibrary tempLibrary, String tempLibName,
					boolean bTableNameChanged, boolean bTableIsScd, boolean bLibHasNoAppServer, boolean bVVNSubmitted) throws RemoteException{
			int returnValue = 0;
			// An explicit libref, such as the one assigned in importTableContent, takes precedence
			// over the library's own libref.
			String strLibRef = (null == tempLibName) ? tempLibrary.getLibref() : tempLibName;
			// check that the workspace is reachable before submitting code
			boolean failed = (wsConnection == null);
			if (!failed) {
			try {
				// Probing the workspace here means an unreachable server is reported as an app
				// server problem rather than a submit failure.
				wsConnection.getWorkspace();
			} catch (Exception e) {
				failed = true;
			}
			}
			if (failed) {
				TableUtil.genNoAppserverAssignmentWarning(operation, tempLibrary, bLibHasNoAppServer);
				operation.getLogger().error(RB.getStringResource("TableImportListener.UnableToCreateAppServer.txt"));
				return 8;
			}

			LogListHolder appLog = null;
			ILanguageService ils = null;
			try {
				StringBuilder sbTemp = new StringBuilder(256);
				// validvarname=any lets the imported table keep variable names that are not
				// standard SAS names.
				sbTemp.append("options validvarname=any;");
				//Check if table name is a numeric starting table name and genarate its name literal if it is a numeric starting table
				String sNlitsName = TableUtil.genNameLiterals(newSASTableName);
				// With libref MYLIB and table T1, the code reads "options validvarname=any;PROC
				// CIMPORT DATA=MYLIB.T1 INFILE=" followed by the fileref name and "; run;".
				sbTemp.append("PROC CIMPORT DATA=").append(strLibRef).append('.').append(sNlitsName).append(" INFILE=").append(FILE_SERVICE_FILE_REF).append("; run;");

 		    	operation.getLogger().debug("Submitting code to sas for CIMPORT: "+sbTemp.toString());
				wsConnection.submitSASCode(sbTemp.toString());
				appLog = wsConnection.getLog();

				operation.getLogger().debug("Log from CIMPORT Execution: \n" + TableUtil.getBufferFromAppLog(appLog));
				// Codes from the SAS log's errors and warnings are ORed together, so both kinds
				// can show in the result.
				returnValue |= TableUtil.displayErrorsFromSAS(operation, appLog);
				returnValue |= TableUtil.displayWarningsFromSAS(operation, appLog);
				// The fileref is deassigned after the log has been read.
				wsConnection.getFileService().DeassignFileref(FILE_SERVICE_FILE_REF);
			} catch (GenericError ex) {
				TableUtil.genNoAppserverAssignmentWarning(operation, tempLibrary, bLibHasNoAppServer);
				operation.getLogger().error(ex.getLocalizedMessage());
				returnValue = 8;
			} catch (ServiceException e) {
				operation.getLogger().error(e.getLocalizedMessage(), e);
				returnValue = 8;
			} catch (ConnectionFactoryException e) {
				operation.getLogger().error(e.getLocalizedMessage(), e);
				returnValue = 8;
			} catch (MdException e) {
				operation.getLogger().error(e.getLocalizedMessage(), e);
				returnValue = 8;
			}
			return returnValue;
		}
    public Class[] getConnectionTypes() {
    	// Declares information-map connections as the connection types for this object.
    	return LOConstants.CONN_TYPES_INFOMAP;
    }
    /**
     * Points the DO at the target information map. For each "InformationMap" connection point it
     * uses the target path, or the source path for promotion type 2 or batch runs when the target
     * path is empty. The first empty path marks the item skipped and stops processing.
     */
    private void updateInformationMapURL(ImportOperationInterface operation, CIReportExportImportItem item, ReportExportDO targetDO) throws ServiceException, RemoteException {
    	List connectionPoints = item.getConnectionPoints(); // list might be null
        // A null list of connection points leaves the DO unchanged.
        if (null == connectionPoints)
        	return;
        for (Iterator iterator = connectionPoints.iterator(); iterator.hasNext();) {
            ConnectionPointInterface cp = (ConnectionPointInterface) iterator.next();
            String type = cp.getPublicType();
			String path = "";
            if ("InformationMap".equals(type)) { //set the url
            	path = cp.getTargetPath();
            	if ((null == path) || (0 == path.length())){
            		// promotion type 2 or batch: fall back to the source path
            		if ((operation.getPromotionType() == 2) || (operation.isBatchProcess())) {
	            		path = cp.getSourcePath();
	            	}
            	}
            	if ((null == path) || (0 == path.length())) {
            		String[] args = { item.getName()};
            		operation.getLogger().error(CILogicalObjectResources.getResource("CIDEFIL.RequiresInformationMap.fmt.txt", args));
            		item.setImportState(0);
            		return;
            	}

			PathUrl fullPath = PathUrl.newPathUrlFromAbsolutePath(operation.getServer(), path);

            	// Without an existing info map the URL type is "BriefInformationMap"; otherwise
            	// the type of the original URL is kept.
            	if (null == targetDO.getInfoMap())
            		fullPath.setType("BriefInformationMap");
            	else {
            		PathUrl origUrl = new PathUrl(targetDO.getInfoMap());
            		fullPath.setType(origUrl.getType());
            	}
            	// The new URL replaces the information map inside the query and is also stored as
            	// the DO's info map.
            	targetDO.replaceImapInQuery(fullPath.toString());
            	targetDO.setInfoMap(fullPath.toString());
            }
        }
           
    }
}
