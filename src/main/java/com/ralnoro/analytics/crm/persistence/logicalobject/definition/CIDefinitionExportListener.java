/*
 * Promotion listener for definitions that creates their export items, checks which of them may be
 * promoted, writes their content into the export, and lets each definition analyze its
 * connections. analyzeObjectsToExport runs first: it marks forbidden items as excluded, logs them,
 * and throws if any were found. exportContent then walks only the items still flagged for content.
 * For each one it writes version data, the raw content bytes, calculated items and attachments. A
 * failure marks that item as excluded and sets the result to 8, but the remaining items are still
 * exported. The two connection-analysis methods run the base analysis first and then hand each
 * definition item to its logical object. Neither options panel is provided.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIExportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOConstants;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.StopWatch;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.ContentHandlerInterface;
import com.ralnoro.metadata.promotion.ExportItemInterface;
import com.ralnoro.metadata.promotion.ExportOperationInterface;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.promotion.Log;
import com.ralnoro.metadata.promotion.MetadataPromotionException;
import com.ralnoro.metadata.promotion.visuals.PromotionOptionsInterface;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.TransportException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

public class CIDefinitionExportListener extends CIExportListener 
    implements PromotionOptionsInterface {
  
  /**
   * saveSettings forwards to this panel only when it is non-null.
   */
  private CIDefinitionPromotionOptionsPanel _optionsPanel;

  public CIDefinitionExportListener(TransportableTypeInterface type) {
    super(type);
  }
  
  public ExportItemInterface createExportItem(String name, String id,
      TransportableTypeInterface type) {

    // Items must be CIDefinitionExportItem, because exportContent and analyzeObjectsToExport cast
    // every list element to that class.
    return LOHelper.newExImItem(CIDefinitionExportItem.class, name, id, type );
  }


  

  /**
	 * @see com.ralnoro.metadata.promotion.ExportNotifierInterface#exportContent(com.ralnoro.metadata.promotion.ExportOperationInterface, java.util.List)
	 */
	public int exportContent(ExportOperationInterface operation, List objects) 
        throws TransportException, IOException, MdException {

    CIDefinitionLogicalObject defLO = null;
    // System version data goes into the operation's properties before any per-object content is
    // written.
    LOHelper.addCISystemVersionToProperties(operation);
    
		operation.getPropertiesFile();

    Log exportLogger = operation.getLogger();
    ContentHandlerInterface contentHandler = operation.getContentHandler();
    
    // Stays 0 unless some item fails, in which case it becomes 8.
    int retVal = 0;

    // These next few lines are for performance timing
    StopWatch sw = new StopWatch();
    sw.start();

    Iterator it = objects.iterator();
    while (it.hasNext()) {
      // This cast is outside the try block, so an element of another class ends the whole export
      // with a ClassCastException.
      CIDefinitionExportItem ciDefExpItem = 
				(CIDefinitionExportItem) it.next();

      // Skips items that were excluded by analyzeObjectsToExport or by an earlier failure.
      if (ciDefExpItem.getIncludeContent()) {
				
        try {
          String objID = ciDefExpItem.getID();
          defLO = ciDefExpItem.getLogicalObject();
          // The timing lines only emit debug log output and do not affect what is exported.
          sw.split(); exportLogger.debug("Time to getLO: " + sw.splitToString() );

          // Save Definition version information.
          LOHelper.addCIObjectVersionToContent(objID, operation, defLO);
          sw.split(); exportLogger.debug("Time to addVersion: " + sw.splitToString());

          // The whole content is held in memory as a byte array and then stored under
          // "DAVContent", keyed by the object ID.
          byte[] realContent = defLO.getContent();
          sw.split(); exportLogger.debug("Time to getContent: " + sw.splitToString() );

          ByteArrayInputStream davContent = new ByteArrayInputStream(realContent);
          sw.split(); exportLogger.debug("Time to create ByteArrayInputStream: " + sw.splitToString() );
          
          contentHandler.addBinaryContent(objID,"DAVContent", davContent);
          sw.split(); exportLogger.debug("Time to addBinaryContent: " + sw.splitToString() );

          // Calculated items and attachments are written after the main content, so if either
          // fails, content already added for this ID remains even though the item is flagged as
          // excluded.
          defLO.storeCalculatedItems(objID, operation);
          sw.split(); exportLogger.debug("Time to add global calculated items: " + sw.splitToString() );

          defLO.storeAttachments(objID, operation);
          sw.split(); exportLogger.debug("Time to add attachments: " + sw.splitToString() );
          
        }
        catch(ApplicationException e) {
          // Clearing the flag records that this item's content was not exported.
          ciDefExpItem.setIncludeContent(false);			
          String message = CILogicalObjectResources.getResource("CIGEN.ProblemExportingObject.fmt.txt",
              new String[]{ciDefExpItem.getName()});
          exportLogger.error(message);
          exportLogger.error(e.getLocalizedMessage(), e );
          retVal = 8;
        }
        catch( Exception e ) {
          ciDefExpItem.setIncludeContent(false);			
          String message = CILogicalObjectResources.getResource("CIGEN.ProblemExportingObject.fmt.txt",
              new String[]{ciDefExpItem.getName()});
          exportLogger.error(message);

          Exception e2 = null;
          // For reflective calls, the wrapped cause is logged when there is one, because it
          // carries the real error.
          if ( e instanceof InvocationTargetException ) {
            e2 = (Exception) ((InvocationTargetException)e).getCause();
          }

          if ( null != e2 ) {
            exportLogger.error(e2.getLocalizedMessage(), e2 );
          }
          else {
            exportLogger.error(e.getLocalizedMessage(), e );
          }
          retVal = 8;
        }
			}
			
    }
    sw.stop(); exportLogger.debug( "Total time to export: " + sw.toString());

    return retVal;
} // exportContent

  /*
   * (non-Javadoc)
   * 
   * @see com.ralnoro.metadata.promotion.ExportNotifierInterface#getOptionsPanel(com.ralnoro.metadata.promotion.ExportItemInterface[],
   *      com.ralnoro.metadata.promotion.ExportOperationInterface)
   */
  public JPanel getOptionsPanel(ExportItemInterface[] items,
      ExportOperationInterface exportHandler) {
    // No extra export options are offered for definitions.
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralnoro.metadata.promotion.ImportNotifierInterface#getOptionsPanel(com.ralnoro.metadata.promotion.ImportItemInterface[],
   *      com.ralnoro.metadata.promotion.ImportOperationInterface)
   */
  public JPanel getOptionsPanel(ImportItemInterface[] items,
      ImportOperationInterface importHandler) {
    // No extra import options are offered for definitions.
    return null;
  }

  /**
   * Save any settings supplied from the GUI into the instance.
   * 
   * @see com.ralnoro.metadata.promotion.visuals.PromotionOptionsInterface#saveSettings()
   */
  public void saveSettings() {
    if ( _optionsPanel != null ) 
      _optionsPanel.saveSettings();
  }
  
  CIDefinitionType getCastTypeInterface() {
    return (CIDefinitionType)getTypeInterface();
  }
  
  public Class[] getConnectionTypes() {
    return LOConstants.CONN_TYPES_DEFAULT;
  }
	
	/**
	 * For certain situations there may be additional evaluation for what
	 * should and should not be promoted.  Definitions are one category.
	 * 
	 * @throws MdException 
	 * @see com.ralnoro.metadata.promotion.ExportListenerInterface#analyzeObjectsToExport(com.ralnoro.metadata.promotion.ExportOperationInterface, java.util.List)
	 */
	public int analyzeObjectsToExport(ExportOperationInterface operation, List objects) 
      throws MdException {
		// A non-zero base result is returned unchanged, and the definition checks are skipped.
		int rv = super.analyzeObjectsToExport(operation, objects);

		if ( 0 != rv ) 
			return rv;
	
		CIDefinitionType di = getCastTypeInterface();
    
    String errorMessage = null;
    
    // The same promotion type is checked against each item's logical object.
    int type = operation.getPromotionType();

    for ( Iterator it = objects.iterator(); it.hasNext(); ) {
      CIDefinitionExportItem item = (CIDefinitionExportItem) it.next();

      CIDefinitionType.Reason reason;
      try {
        // A failure to load any item's logical object aborts the whole analysis.
        reason = di.isOperationAllowed(item.getLogicalObject(), type);
      }
      catch (ApplicationException e) {
        throw new MdException(e);
      }
      
      // Only ALLOWED clears this flag; EXCEPTION, COPY_PASTE_NOT_ALLOWED and every other reason
      // leave the item forbidden.
      boolean logOpForbidden = true;
      
      switch ( reason ){
        case ALLOWED:
          logOpForbidden = false;
          break;
        case EXCEPTION:
          // Only the first message is kept. For example, if item A returns EXCEPTION and item B
          // returns COPY_PASTE_NOT_ALLOWED, the general error is thrown, while both items are
          // still excluded and logged.
          if ( null == errorMessage ) {
            errorMessage = CILogicalObjectResources.getResource("CIGEN.GeneralError.fmt.txt");
          }
          break;
        case COPY_PASTE_NOT_ALLOWED:
          if ( null == errorMessage ) {
            Object args[] = {item.getName()};
            errorMessage = CILogicalObjectResources.getResource("CIGEN.CopyPasteForbidden.fmt.txt",args);
          }
        default:
          break;
      }
      
      if ( logOpForbidden ) {
        // Excluded before the exception is thrown, so the flag is already set on every forbidden
        // item.
        item.setIncludeContent(false);
        
        Object args[] = {item.getName()};
        String message = CILogicalObjectResources.getResource("CIGEN.OperationForbidden.fmt.txt",args);
        operation.getLogger().error(message);
        
        if ( null == errorMessage ) {
          errorMessage = message;
        }
      }
    }  
		
    // Any forbidden item makes the analysis throw once all items have been checked, so
    // validatePromotionAllowed runs only when every item is allowed.
    if ( null != errorMessage ) {
      throw new MdException(errorMessage);
    }

    LOHelper.validatePromotionAllowed(operation, objects);
    
    // rv is 0 at this point, because non-zero values returned earlier.
    return rv;
	}
  

  /* (non-Javadoc)
   * @see com.ralnoro.metadata.promotion.ExportListenerInterface#analyzeConnectionsForSeedLists(com.ralnoro.metadata.promotion.ExportOperationInterface, java.util.List)
   */
  public int analyzeConnectionsForSeedLists(
      ExportOperationInterface operation, 
      List objects) 
      throws MdException, RemoteException {
      
      // Base connection analysis runs first; a non-zero result is returned without the definitions
      // being asked.
      int rv = super.analyzeConnections(operation,objects);
      if ( 0 != rv ) 
        return rv;

      try {
        for ( Iterator it = objects.iterator(); it.hasNext(); ) {
          ExportItemInterface exportItem = 
              (ExportItemInterface) it.next();
          // Items of other classes are skipped rather than rejected.
          if ( exportItem instanceof CIDefinitionExportItem ) {
            CIDefinitionExportItem item = 
              (CIDefinitionExportItem) exportItem;
            // Each call rebuilds the logical object from the repository before it analyzes
            // seed-list connections.
            item.getLogicalObject().analyzeConnectionsForSeedLists(operation,item);
          }
        }
      }
      catch (ApplicationException e) {
        // Checked failures from loading or analysis are wrapped into MdException, which stops the
        // loop at the first failing item.
        throw new MdException(e);
      }
      catch (ServiceException e) {
        throw new MdException(e);
      }
      catch (MetadataPromotionException e) {
        throw new MdException(e);
      }
      
      // Success is always reported as 0.
      return 0;

  }


  /**
   * Lets each exported definition analyze its connections for response
   * definitions.
   * 
   * @see com.ralnoro.metadata.promotion.ExportListenerInterface#analyzeConnectionsForResponseDefinitions(com.ralnoro.metadata.promotion.ExportOperationInterface, java.util.List)
   */
  public int analyzeConnectionsForResponseDefinitions(
      ExportOperationInterface operation, 
      List objects) 
      throws MdException, RemoteException {


      // As for seed lists, a non-zero base result is returned without any per-definition analysis.
      int rv = super.analyzeConnections(operation,objects);
      if ( 0 != rv ) 
        return rv;

      try {
        for ( Iterator it = objects.iterator(); it.hasNext(); ) {
          ExportItemInterface exportItem = 
              (ExportItemInterface) it.next();
          if ( exportItem instanceof CIDefinitionExportItem ) {
            CIDefinitionExportItem item = 
              (CIDefinitionExportItem) exportItem;
            // Each definition item rebuilds its logical object and records response-definition
            // connections on the operation.
            item.getLogicalObject().analyzeConnectionsForResponseDefinitions(operation,item);
          }
        }
      }
      catch (ApplicationException e) {
        throw new MdException(e);
      }
      catch (ServiceException e) {
        throw new MdException(e);
      }
      catch (MetadataPromotionException e) {
        throw new MdException(e);
      }
      
      // Success is always reported as 0.
      return 0;

  }  
}
