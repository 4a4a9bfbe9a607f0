/*
 * Holds static helpers and metadata query templates for promotion operations on SAS physical
 * tables: reading a table through a template, finding the SAS library behind a table and an
 * application server path to it, and turning SAS log lines into logged warnings and errors.
 * assignLibraryAndServer calls getSourceLibrary first, which stores the library under
 * SOURCE_LIBRARY in the caller's map. It then replaces that entry with the client library and adds
 * PORT_APP_SERVER, and sometimes LIB_HAS_NO_APP_SERVER, so the map carries results back to the
 * caller. Return codes use 0 for success, 4 for warnings and 8 for errors, and some paths combine
 * them with bitwise OR.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.utils;

import com.ralnoro.editor.LogListHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineType;
import com.ralnoro.metadata.promotion.PromotionInterface;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.DatabaseSchema;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;

import java.rmi.RemoteException;
import java.util.Map;

/***********************************************************************************
 * Class: TableUtil - is used for several common SAS Metadata Table operations
 ***********************************************************************************/
public class TableUtil {

	/***********************************************************************************
	 * CONSTANTS
	 ***********************************************************************************/
	public static final String TABLENAME_PROPERTY_KEY = "SASTableName";
	public static final String PHYSICAL_TABLE_KEY             = "###PHYSICALTABLE###";
	public static final String SCD_X_TABLE_KEY             		= "###SCDXTABLE###";
	public static final String METADATA_CHANGES               = "METADATA_CHANGES";
	public static final String LIB_HAS_NO_APP_SERVER          = "LibHasNoAppServer";
	/**
	 * Each template is an XML string where an element names a metadata type and its children name
	 * the associations to expand. This one asks only for the SASTableName attribute of a
	 * PhysicalTable.
	 */
	public static final String TABLENAME_DEPLOYMENT_TEMPLATE 	= "<Template>"+
                                                                  "<PhysicalTable SASTableName=\"\"/>"+
	                                                                "</Template>";
	/**
	 * Column and PropertySet are top-level siblings of PhysicalTable, so columns and property sets
	 * reached from the table also get their Documents, Notes and Properties expanded.
	 */
	public static final String TABLE_DEPENDENCIES_TEMPLATE = "<Templates>" +
	"<PhysicalTable>" +
	"<Columns/>" +
	"<Documents/>" +
	"<Notes/>" +
	"<ResponsibleParties/>" +
	"<PropertySets/>" +
	"</PhysicalTable>" +
	"<Column>" +
	"<Documents/>" +
	"<Notes/>" +
	"</Column>" +
	"<PropertySet>" +
	"<Properties/>" +
	"</PropertySet>" +
	"</Templates>";
	/**
	 * Gives the same Name and column shape for both PhysicalTable and RelationalTable roots, so
	 * the template fits either type.
	 */
	public static final String TABLE_COLUMNS_DEPLOYMENT_TEMPLATE = "<Template>" +
	                                                                   "<PhysicalTable Name=\"\" >" +
	                                                                     "<Columns>" +
	                                                                        "<Column Name=\"\" SASColumnType=\"\">" +
	                                                                        "</Column>" +
	                                                                     "</Columns>" +
	                                                                   "</PhysicalTable>" +
	                                                                   "<RelationalTable Name=\"\" >" +
	                                                                     "<Columns>" +
	                                                                        "<Column Name=\"\" SASColumnType=\"\">" +
	                                                                        "</Column>" +
	                                                                     "</Columns>" +
	                                                                   "</RelationalTable>" +
	                                                                "</Template>";
	public static final String PHYSICALTABLE_EXPORTCONTENT_TEMPLATE = "<Templates>" +
	"<PhysicalTable>" +
	"<TablePackage>" +
	"<SASLibrary/>" +
	"<DatabaseSchema/>" +
	"</TablePackage>" +
	"<Roles/>" +
	"<PropertySets>" +
	"<PropertySet/>" +
	"</PropertySets>" +
	"</PhysicalTable>" +
	"</Templates>";
	/**
	 * Expands a schema's tables and the packages that use it, which is the association
	 * getSourceLibrary follows from a DatabaseSchema.
	 */
	public static final String DATABASESCHEMA_CONTENT_TEMPLATE = "<Templates>" +
																														 "<DatabaseSchema>" +
																														   "<Tables/>" +
																														   "<UsedByPackages/>" +
																														 "</DatabaseSchema>" +
																														"</Templates>";
	/**
	 * DatabaseSchema sits beside SASLibrary, not inside it, so schemas reached through
	 * UsingPackages are read with their attributes only.
	 */
	public static final String SASLIBRARY_CONTENT_TEMPLATE 	= "<Templates>" +
																														 "<SASLibrary>" +
																														 	"<UsingPackages/>" +
																														 "</SASLibrary>" +
																														 	"<DatabaseSchema/>" +
																														 "</Templates>";
	public static final String PHYSICALTABLE_IMPORTCONTENT_TEMPLATE = "<Templates>" +
	"<PhysicalTable>" +
	"<TablePackage>" +
	"<SASLibrary/>" +
	"<DatabaseSchema/>" +
	"</TablePackage>" +
	"</PhysicalTable>" +
	"</Templates>";
	/**
	 * Follows the same path getSourceLibrary walks: table, then its package schema, then the
	 * SASLibrary in that schema's UsedByPackages.
	 */
	public static final String PHYSICALTABLE_DEPLOYMENT_PARSE_TEMPLATE = "<Template>" +
	"<PhysicalTable>" +
	"<TablePackage>" +
	"<DatabaseSchema>" +
	"<UsedByPackages>" +
	"<SASLibrary/>" +
	"</UsedByPackages>" +
	"</DatabaseSchema>" +
	"</TablePackage>" +
	"</PhysicalTable>" +
	"</Template>";
	/**
	 * Expands a table's foreign keys and, for each ForeignKey, the unique key it points to.
	 */
	public static final String PHYSICALTABLE_IMPORTKEYS_TEMPLATE   = 	"<Templates>" +
	"<PhysicalTable>" +
	"<ForeignKeys/>" +
	"</PhysicalTable>" +
	"<ForeignKey>" +
	"<PartnerUniqueKey/>" +
	"</ForeignKey>" +
	"</Templates>";
	public static final String PHYSICALTABLE_PROMPTS_TEMPLATE	 =		"<Templates>" +
	"<PhysicalTable>" +
	"<PropertySets/>" +
	"<Prompts/>"+
	"</PhysicalTable>" +
	"</Templates>";
	public static final String TABLE_COLUMN_DEPENDENCIES_TEMPLATE =	"<Templates>" +
	"<PhysicalTable>" +
	"<Columns/>" +
	"</PhysicalTable>" +
	"<Column>" +
	"<Documents/>" +
	"<Notes/>" +
	"<SourceFeatureMaps/>" +
	"<TargetFeatureMaps/>" +
	"<Keys/>" +
	"<QueryClauses/>" +
	"<ReferencedObjects/>" +
	"<SpecSourceTransformations/>" +
	"<SpecTargetTransformations/>" +
	"<Variables/>" +
	"</Column>" +
	"</Templates>";
	/**
	 * Map key whose value is a SASLibrary: first the library found for the table, and later the
	 * client library chosen for the current server.
	 */
	public static final String SOURCE_LIBRARY      = "SourceLibrary";          
	/**
	 * Declared as Object, not String, but it still works as a map key through String equality.
	 */
	public static final Object PORT_APP_SERVER     = "PORT_APPLICATION_SERVER";

	
	/** Retrieve the physical table metadata object.
	 * 
	 * @return PhysicalTable
	 ***********************************************************************************/
	public static PhysicalTable getTableMetadataObject(MdObjectStore store, String type, String fqid, String template) throws MdException, RemoteException {
		int options = 268;
		CMetadata object = store.getFactory().getOMIUtil().getMetadataAllDepths( store, type, fqid, null, null, template, options );                
		// The cast throws ClassCastException when the object read for type and fqid is not a
		// PhysicalTable.
		return (PhysicalTable)object;
	}

	/** Establish the source library and the associated appserver for the passed in PhysicalTable
	 ****************************************************************************/
	public static int assignLibraryAndServer( PromotionInterface operation,
			WsAppServer currentAppServer, PhysicalTable pTable,
			Map exportProperties ){
		int localRC = 0;
		boolean bLibHasNoAppServer = false;
		SASLibrary sourceLibrary = null;
		SASLibrary currentLibrary = null;
		WsAppServer cportAppServer = null;
		try {
			// getSourceLibrary writes SOURCE_LIBRARY only when it finds a library. If it finds
			// none, whatever value the map already held under that key is read back here.
			localRC = getSourceLibrary(operation, pTable, exportProperties);
			sourceLibrary = (SASLibrary)exportProperties.get(SOURCE_LIBRARY);
			currentLibrary = sourceLibrary;

			// A metadata read failure ends the call before the table name or library is checked,
			// and no warning is logged.
			if ( localRC == 8 ) return localRC;
			// A missing library or an empty SAS table name makes the result 8 in the else branch.
			// A null table name throws here and reaches the generic catch, which also gives 8.
			if ((currentLibrary != null) && (pTable.getSASTableName().length() > 0)){

				//determine whether the client part of this library has an application server, as in theory there might not be one
				if(currentLibrary.getDeployedComponents().size() < 1){
					bLibHasNoAppServer = true;
					exportProperties.put(LIB_HAS_NO_APP_SERVER,Boolean.TRUE);
				}	

				sourceLibrary = LibraryUtil.getClientLibrary(currentLibrary, currentAppServer);
				// On this path the map still holds the library from getSourceLibrary, not a client
				// library.
				if(sourceLibrary == null){
					genNoAppserverAssignmentWarning( operation,currentLibrary,bLibHasNoAppServer);
					return 8;
				}
				exportProperties.put(SOURCE_LIBRARY,sourceLibrary);	

				// Passed in the Source access element. 
				cportAppServer = LibraryUtil.interactiveAccessPath(sourceLibrary, currentAppServer, "", !operation.isBatchProcess()	);

				exportProperties.put(PORT_APP_SERVER,cportAppServer);
			} else {
				localRC = 8;
			}
		}catch ( WsAppServerLibraryException acx ){
			operation.getLogger().error(acx.getLocalizedMessage());
			genNoAppserverAssignmentWarning( operation, currentLibrary,bLibHasNoAppServer);
			if(cportAppServer != null){
				try{
					LogListHolder llhSASLog = cportAppServer.getLog();
					localRC |= displayWarningsFromSAS(operation,  llhSASLog);
					localRC |= displayErrorsFromSAS(operation,  llhSASLog);
				}
				catch (WsAppServerFailException e){
					e.printStackTrace();
				}
			}
			// Whatever codes the log scan ORed in, this catch always returns 8.
			localRC = 8;
		} catch ( WsAppServerCodeException acx ){
			if(cportAppServer != null){
				try{
					LogListHolder llhSASLog = cportAppServer.getLog();
					localRC |= displayWarningsFromSAS(operation,  llhSASLog);
					localRC |= displayErrorsFromSAS(operation,  llhSASLog);
				}
				catch (WsAppServerFailException e){
					e.printStackTrace();
				}
			}
			operation.getLogger().error(acx.getLocalizedMessage());
			genNoAppserverAssignmentWarning( operation, currentLibrary, bLibHasNoAppServer);
			localRC = 8;
		}catch (Exception ex){
			genNoAppserverAssignmentWarning( operation, currentLibrary, bLibHasNoAppServer);
			operation.getLogger().error(ex.getLocalizedMessage());
			localRC = 8;
		}
		return localRC;

	}

	/** Get the current library for the passed in PhysicalTable
	 * @return integer   
	 ****************************************************************************/
	static int getSourceLibrary( PromotionInterface operation, PhysicalTable o_PTable, Map values) throws RemoteException{
		int returnValue = 0;
		SASLibrary sourceLibrary = null;
		try {
			DatabaseSchema m_currentSchema = null;
			RelationalSchema assocMetadata = null;
			// Only the first table package is examined. A SASLibrary package is used as it is. A
			// DatabaseSchema is followed to the first package that uses it, and that package
			// counts only if it is a SASLibrary. For example, table to schema S to library L gives
			// L, while a table with no packages gives no map entry and 0.
			AssociationList tempLst = o_PTable.getTablePackages();
			if (tempLst.size() > 0){
				assocMetadata = (RelationalSchema)tempLst.get(0);
				if (assocMetadata != null){
					if (assocMetadata instanceof SASLibrary) {
						sourceLibrary = (SASLibrary)assocMetadata;
					}
					else if (assocMetadata instanceof DatabaseSchema) {
						m_currentSchema = (DatabaseSchema)assocMetadata;
						AssociationList usedByPackages = m_currentSchema.getUsedByPackages(true);
						if (usedByPackages.size() > 0){
							assocMetadata = (RelationalSchema)usedByPackages.get(0);
							if (assocMetadata instanceof SASLibrary){
								sourceLibrary = (SASLibrary)assocMetadata;
							}
						}
						else {
							sourceLibrary = null;
						}
					}
				}
			}
		}catch(MdException ex){
			operation.getLogger().error(ex.getLocalizedMessage());
			// Only MdException is turned into 8. A RemoteException propagates to the caller.
			returnValue = 8;
		}
		if (sourceLibrary != null) values.put(SOURCE_LIBRARY,sourceLibrary);
		return returnValue;
	}

	/****************************************************************************/
	public static void genNoAppserverAssignmentWarning ( PromotionInterface operation, SASLibrary currentLibrary, boolean bLibHasNoAppServer ){

		// Logs only when the library had no deployed components. Otherwise the call produces no
		// output.
		if (bLibHasNoAppServer ) operation.getLogger().warn("Library has no app server");
	}

	/***********************************************************************************
	 * convenience method for displaying errors. use it to clean up the body of the calling methods.
	 ***********************************************************************************/
	public static int displayErrorsFromSAS( PromotionInterface operation, LogListHolder llhSASLog ){
		int returnValue = 0;
		try{
			if (llhSASLog != null) {       
				String[] saSASLogLines = llhSASLog.getLineArray();
				LineType[] ltaSASLogLineTypes = llhSASLog.getLineTypes();
				// Assumes the line-type array is at least as long as the line array. If it is
				// shorter, the index exception is caught below and logged, and 8 is returned only
				// if an error was already found.
				for (int j=0;j < saSASLogLines.length;j++) {
					//Some errors may simply be echos of a previous error.
					// don't double report them.
					if (ltaSASLogLineTypes[j] == LineType.LineTypeError && (j == 0 || !saSASLogLines[j].equals(saSASLogLines[j-1]))) {
						operation.getLogger().error(saSASLogLines[j]);
						if (returnValue != 8) returnValue = 8;
					}
				}
			}
		}catch ( Exception asfx ) {
			operation.getLogger().error(asfx.getLocalizedMessage());
		}
		return returnValue;
	}
	
	/***********************************************************************************
	 * convenience method for displaying warnings. use it to clean up the body of the calling methods.
	 ***********************************************************************************/
	public static int displayWarningsFromSAS( PromotionInterface operation, LogListHolder llhSASLog ){
		int returnValue = 0;
		try{
			if (llhSASLog != null) {       
				String[] saSASLogLines = llhSASLog.getLineArray();
				LineType[] ltaSASLogLineTypes = llhSASLog.getLineTypes();
				// A warning is dropped when it, or the line directly above or below it, contains
				// VALIDVARNAME. For example, for a note line with VALIDVARNAME followed by
				// warnings "a" and "b", "a" is dropped because of its neighbour, "b" is logged,
				// and the result is 4.
				for (int j=0;j < saSASLogLines.length;j++) {
					// skip warnings next to VALIDVARNAME lines
					if (ltaSASLogLineTypes[j] == LineType.LineTypeWarning && 
							saSASLogLines[j].indexOf("VALIDVARNAME") < 0 && 
							(j == 0 || saSASLogLines[j - 1].indexOf("VALIDVARNAME") < 0) && 
							(j + 1 >= saSASLogLines.length || saSASLogLines[j + 1].indexOf("VALIDVARNAME") < 0)) {
						operation.getLogger().warn(saSASLogLines[j]);
						returnValue = 4;
					}
				}
			}
		}catch ( Exception asfx ) {
			// An exception during the scan is logged as an error, but the code returned stays 0 or
			// 4 and is not raised to 8.
			operation.getLogger().error(asfx.getLocalizedMessage());
		}
		return returnValue;
	}
	
	/***********************************************************************************
	 * convenience method for handling issues taht happen inside try blocks. use it to clean up the body of the calling methods.
	 ***********************************************************************************/
	public static int handleSASException( PromotionInterface operation,	Exception e, LogListHolder llhSASLog ){ 
		int returnValue = 8;
		operation.getLogger().error(e.getLocalizedMessage());
		// 8 ORed with 0 or 8 is still 8, so this method always returns 8. The call to
		// displayErrorsFromSAS matters only for the errors it logs.
		returnValue |= displayErrorsFromSAS(operation, llhSASLog);
		return returnValue;
	}
	

	/***********************************************************************************
	 * generateTableReferenceName - generate a reference name for the table and library
	 ***********************************************************************************/
	public static String generateTableReferenceName( PhysicalTable table, String strLibRef ) throws RemoteException {
		// For example, table name "Customers", libref "CRM" and SAS name "CUST" give "Customers
		// (CRM.CUST)".
		String infoTableRefName = table.getName() + " (" + strLibRef + "." + table.getSASTableName() + ")";
		return infoTableRefName;
	}
	

	/***********************************************************************************
	 * getBufferFromAppLog - returns the contents of the app log in a buffer
	 ***********************************************************************************/
	public static StringBuffer getBufferFromAppLog( LogListHolder logHolder ) {
		StringBuffer logBuffer = new StringBuffer();
		String[] logLines = logHolder.getLineArray();
		for ( int i = 0; i < logLines.length; i++ ) {
			// Every line ends with a newline, the last one included. A null holder throws
			// NullPointerException here.
			logBuffer.append( logLines[ i ] ).append( "\n" );
		}
		return logBuffer;
	}
	
	/******************************************************************************
	 * genNameLiterals
	 ******************************************************************************/
	public static String genNameLiterals(String sTableName) {
		// Builds a SAS name literal. Single quotes are used only when the name contains a double
		// quote and no ampersand; otherwise double quotes are used, since SAS resolves macro
		// references only inside double quotes. Examples: My"Tab gives 'My"Tab'n, A&B gives
		// "A&B"n, and Orders gives "Orders"n.
		if( (sTableName.indexOf("&") < 0) && (sTableName.indexOf("\"")>-1)) {
			return "'" + sTableName + "'n";
		}
		else {
			return "\"" + sTableName + "\"n";
		}
	}


}
