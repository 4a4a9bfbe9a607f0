/*
 * Handles the export side of promoting response definitions. createExportItem builds response
 * definition export items through LOHelper, and both options-panel overrides return null, so no
 * options UI is offered. exportContent walks the selected items and writes each included item's
 * content, its object version, its referencing response ids and its attachments into the archive.
 * An item that fails is marked as not carrying content and is logged, and the loop goes on to the
 * next item. The returned code combines each item's surrogate key log result with a failure value.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.response;

import com.ralnoro.analytics.crm.cm.client.CIConciseInfoDO;
import com.ralnoro.analytics.crm.cm.client.ResponseListItemDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CIPromotionLog;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.ContentHandlerInterface;
import com.ralnoro.metadata.promotion.ExportItemInterface;
import com.ralnoro.metadata.promotion.ExportOperationInterface;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.TransportException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

class CIResponseDefinitionExportListener extends CIDefinitionExportListener {

  private CIResponseDefinitionPromotionOptionsPanel _optionsPanel;

  public CIResponseDefinitionExportListener( TransportableTypeInterface type ) {
    super( type );
  }

  @Override
  public ExportItemInterface createExportItem( String name, String id, TransportableTypeInterface type ) {
    return (ExportItemInterface) LOHelper.newExImItem( CIResponseDefinitionExportItem.class, name, id, type );
  }

  /**
   * This overrides the default CIExportListener to return null. The Response list does not have any import time options
   * that the user may want to set.
   * 
   * @see com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportListener#getOptionsPanel(com.ralnoro.metadata.promotion.ImportItemInterface[],
   *      com.ralnoro.metadata.promotion.ImportOperationInterface)
   */
  @Override
  public JPanel getOptionsPanel( ImportItemInterface[] importItems, ImportOperationInterface importHandler ) {
    return null;
  }

  /**
   * This overrides the default CIExportListener to return null. The Response list does not have any export time options
   * that the user may want to set.
   * 
   * @see com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportListener#getOptionsPanel(com.ralnoro.metadata.promotion.ExportItemInterface[],
   *      com.ralnoro.metadata.promotion.ExportOperationInterface)
   */
  @Override
  public JPanel getOptionsPanel( ExportItemInterface[] exportItems, ExportOperationInterface exportHandler ) {
    return null;
  }

  @Override
  public void saveSettings() {
    // The null check makes saveSettings do nothing when no options panel is held.
    if( _optionsPanel != null ) {
      _optionsPanel.saveSettings();
    }
  }

  @Override
  public int exportContent( ExportOperationInterface operation, List objects ) throws TransportException, IOException,
      MdException {

    CIDefinitionLogicalObject defLO = null;
    // The system version is recorded in the operation's properties once, before any item is
    // processed.
    LOHelper.addCISystemVersionToProperties( operation );
    operation.getPropertiesFile();

    // Wrapping the operation's logger sends every message from this export to the promotion log.
    CIPromotionLog exportLogger = CIPromotionLog.getLogger( operation.getLogger() );

    // Get the content handler object.
    ContentHandlerInterface contentHandler = operation.getContentHandler();
    ResponseListItemDO respDefDO;
    int retVal = 0;
    Iterator it = objects.iterator();
    while( it.hasNext() ) {

      // The list must hold definition export items; any other element throws ClassCastException
      // outside the try, which ends the whole export.
      CIDefinitionExportItem ciDefExpItem = (CIDefinitionExportItem) it.next();

      // See if this item should get its content exported.
      if( ciDefExpItem.getIncludeContent() ) {
        // The item should get its content exported.
        try {
          String objID = ciDefExpItem.getID();
          defLO = ciDefExpItem.getLogicalObject();
          // The object version is added before the content is read, and both are keyed by the item
          // id.
          LOHelper.addCIObjectVersionToContent( objID, operation, defLO );
          byte[] realContent = defLO.getContent();
          ByteArrayInputStream davContent = new ByteArrayInputStream( realContent );

          // Add content to archive
          contentHandler.addBinaryContent( objID, "DAVContent", davContent );

          // Get the referencing definitions of this item.
          String id = ciDefExpItem.getLogicalObject().getUUID();

          // The UUID loads the stored definition, which must be a response list item; any other
          // type fails the cast and is caught by the generic handler below.
          respDefDO = (ResponseListItemDO) defLO.loadDefinitionDO( id );
          List<CIConciseInfoDO> referencingDOs = respDefDO.getReferencingDefinitions();
          List<String> reposIds = new ArrayList<String>();
          // A null referencing list leaves the id list empty, and it is still recorded below.
          if( referencingDOs != null ){
            for( CIConciseInfoDO referencingDO:referencingDOs ){
              reposIds.add( referencingDO.getId() );
            }
          }

          // The ids are stored under "ReferencingResponseGUIDs" even when the list is empty.
          LOHelper.addItemListToExportItem( reposIds, ciDefExpItem, "ReferencingResponseGUIDs" );

          // Math.max keeps the largest code so far; for example, a running value of 4 and an item
          // result of 0 leaves 4.
          retVal = Math.max( retVal, defLO.logSurrogateKeyCodes( exportLogger ) );


          // Store the attachments along with the content.
          defLO.storeAttachments( objID, operation );

        } catch( ApplicationException e ) {
          // Marking the item as not carrying content keeps the failed object from being treated as
          // exported content.
          ciDefExpItem.setIncludeContent( false );
          String message = CILogicalObjectResources.getResource(
              "CIGEN.ProblemExportingObject.fmt.txt",
              new String[] {ciDefExpItem.getName()} );
          exportLogger.error( message );
          exportLogger.error( e.getLocalizedMessage(), e );
          // A failure assigns 8 directly and does not take a maximum with earlier results.
          retVal = 8;
        } catch( Exception e ) {
          ciDefExpItem.setIncludeContent( false );
          String message = CILogicalObjectResources.getResource(
              "CIGEN.ProblemExportingObject.fmt.txt",
              new String[] {ciDefExpItem.getName()} );
          exportLogger.error( message );
          Exception e2 = null;
          // For failures wrapped by reflection, the underlying cause is logged; when there is no
          // cause, the wrapper itself is logged.
          if( e instanceof InvocationTargetException ) {
            e2 = (Exception) ( (InvocationTargetException) e ).getCause();
          }
          if( null != e2 ) {
            exportLogger.error( e2.getLocalizedMessage(), e2 );
          } else {
            exportLogger.error( e.getLocalizedMessage(), e );
          }
          retVal = 8;
        }
      }
    }
    // The result is 0 when the list is empty or no item has content included.
    return retVal;
  }
}
