/*
 * Exports reply definitions. It creates reply-specific export items and returns no options panels.
 * For each reply that names an information map, it records an InformationMap connection. It writes
 * each reply's content together with the list of response codes the reply references.
 * analyzeConnections hands the list to the superclass first and adds its own points only when that
 * returns 0. exportContent handles each item on its own: a failure disables content for that item,
 * is logged, and sets the returned status to 8, while the loop goes on with the rest.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.reply;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.cm.client.ReplyDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.ResponseListItemDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionLogicalObject;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.ConnectionPointInterface;
import com.ralnoro.metadata.promotion.ConnectionPointUtil;
import com.ralnoro.metadata.promotion.ContentHandlerInterface;
import com.ralnoro.metadata.promotion.ExportItemInterface;
import com.ralnoro.metadata.promotion.ExportOperationInterface;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.promotion.Log;
import com.ralnoro.metadata.promotion.MetadataPromotionException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.TransportException;
import com.ralnoro.services.information.metadata.PathUrl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

/**
 * This is a promotion type extension, used to extend the export process.
 *
 * This class takes care of the interactions CI will have with export options
 * and export code for Business Objects of CI object type Reply
 */
class CIReplyDefinitionExportListener extends CIDefinitionExportListener
{
	/**
	 * Options panel whose settings saveSettings writes; while it is null, saving does nothing, and
	 * both getOptionsPanel overrides return null rather than this field.
	 */
	private CIReplyDefinitionPromotionOptionsPanel _optionsPanel;

    /**
     * Call the superclass constructor.
     * @param type is the transportable type of the objects to be exported
     */
    public CIReplyDefinitionExportListener(TransportableTypeInterface type)
    {
        super(type);
    }

    /**
     * override the items that can be exported
     */
    @Override
    public ExportItemInterface createExportItem( String name, String id, TransportableTypeInterface type )
    {
        // Builds the item through LOHelper as a CIReplyDefinitionExportItem, a
        // CIDefinitionExportItem subclass, so the casts in exportContent and analyzeConnections
        // hold for items made here.
        return LOHelper.newExImItem( CIReplyDefinitionExportItem.class, name, id, type );
    }

    /**
     * Returns the export options panel; no export options are offered.
     */
    @Override
    public JPanel getOptionsPanel( ExportItemInterface[] items, ExportOperationInterface exportHandler )
    {
        return null;
    }

    /**
     * Returns the import options panel; no import options are offered.
     */
    @Override
    public JPanel getOptionsPanel( ImportItemInterface[] items, ImportOperationInterface importHandler )
    {
        return null;
    }

    /**
     * Writes the settings of the options panel, if there is one
     */
    @Override
    public void saveSettings()
    {
    	if (_optionsPanel != null)
    		_optionsPanel.saveSettings();
    }

    /**
     * Adds an InformationMap connection point for each reply definition
     * that references an information map.
     */
    @Override
    public int analyzeConnections(ExportOperationInterface exportOperation,
    java.util.List exportObjects) throws MdException, RemoteException
    {
       // Superclass analysis runs first; any nonzero status is passed straight back, and no
       // InformationMap points are added.
       int rv = super.analyzeConnections(exportOperation, exportObjects);
       if (0 != rv)
       { return rv; }

       try
       {
           // The unchecked cast treats the raw list as export items, and only
           // CIDefinitionExportItem entries are processed.
           for (ExportItemInterface exportItem : (List<ExportItemInterface>) exportObjects )
           {
               if( exportItem instanceof CIDefinitionExportItem)
               {
                   CIDefinitionExportItem item = (CIDefinitionExportItem)exportItem;

                   final BaseDO tdo =
                       item.getLogicalObject().getDefinitionDO();
                   // A definition whose DO is not a ReplyDefinitionDO fails with
                   // ClassCastException, which neither catch block handles.
                   ReplyDefinitionDO myDO = (ReplyDefinitionDO) tdo;

                   String imapURL = myDO.getInfoMapUrl();

                   // A null URL means the reply names no information map, so no point is created;
                   // an empty string is still handed to PathUrl.
                   if ( null != imapURL ) // if we have a value for the infoMap
                   {
                       // The stored value is parsed directly by PathUrl rather than built from a
                       // folder and name against the server, and its absolute form becomes the
                       // source path.
                       PathUrl fullPath = new PathUrl( imapURL );
                       ConnectionPointInterface cpoint =
                               ConnectionPointUtil.createExportConnectionPoint( exportOperation, item, fullPath);
                       if (cpoint != null)
                       {
                           cpoint.setPublicType("InformationMap");
                           cpoint.addAssociatedObject(exportItem);
                           if (fullPath != null)
                           {
                               cpoint.setSourcePath(fullPath.getAbsolutePath());
                           }
                       }
                   }
               }
           }
       }
       catch (ApplicationException e1)
       {
           // Checked failures become MdException and abandon analysis of the remaining items.
           throw new MdException(e1);
       }
       catch (MetadataPromotionException mpe){
           throw new MdException(mpe);
       }

       return 0;
    }

    /**
     * Exports the content of each reply definition together with the codes of the responses it references.
     *
     * @see CIDefinitionExportListener#exportContent(ExportOperationInterface,List)
     */
    @Override
    public int exportContent( ExportOperationInterface operation, List objects ) throws TransportException,
                                                                                         IOException,
                                                                                         MdException
    {
        CIDefinitionLogicalObject defLO = null;
        // Runs once before the loop, so the properties update covers the whole operation rather
        // than each item.
        LOHelper.addCISystemVersionToProperties( operation );
        operation.getPropertiesFile();
        Log exportLogger = operation.getLogger();
        ContentHandlerInterface contentHandler = operation.getContentHandler();
        int retVal = 0;
        Iterator it = objects.iterator();
        while ( it.hasNext() )
        {
            CIDefinitionExportItem ciDefExpItem = (CIDefinitionExportItem) it.next();
            // Items whose content is excluded are skipped and do not affect the returned status.
            if ( ciDefExpItem.getIncludeContent() )
            {
                try
                {
                    String objID = ciDefExpItem.getID();
                    defLO = ciDefExpItem.getLogicalObject();

                    //add the cisystemversion as an attribute of the content being exported
                    LOHelper.addCIObjectVersionToContent(objID,operation, defLO);

                    byte[] realContent = defLO.getContent();
                    ByteArrayInputStream davContent = new ByteArrayInputStream( realContent );
                    // The full content bytes go to the content handler under the item's ID,
                    // labelled "DAVContent", before the response list is read, so a later failure
                    // leaves this content already added.
                    contentHandler.addBinaryContent( objID, "DAVContent", davContent );

                    /******************************
                     * Now write the list of ResponseCodes referenced by this current Reply.
                     */
                    String id = ciDefExpItem.getLogicalObject().getUUID();
                    // The definition is loaded again by the logical object's UUID, and the loaded
                    // DO's response list supplies the codes.
                    ReplyDefinitionDO replyDefDO = (ReplyDefinitionDO) defLO.loadDefinitionDO(id);

                    List<ResponseListItemDO> responseList = replyDefDO.getResponseList();
                    List<String> responseCodes = new ArrayList<String>();
                    // A null response list throws here and lands in the generic catch, which
                    // disables the item; an empty list still passes an empty code list to
                    // LOHelper.
                    for ( ResponseListItemDO response: responseList){
                        responseCodes.add(response.getCode());
                    }
                    // For responses with codes "A1" and "B2", the item receives the list "A1",
                    // "B2" under "ResponseCodesReferenced", in response-list order.
                    LOHelper.addItemListToExportItem(responseCodes,ciDefExpItem,"ResponseCodesReferenced");

                    // Attachments are stored last, so they are written only when the content and
                    // the response codes succeeded.
                    defLO.storeAttachments( objID, operation );
                }
                catch ( ApplicationException e )
                {
                    // Clearing the flag marks the item's content as not exported; the item name is
                    // logged and the loop continues with the next item.
                    ciDefExpItem.setIncludeContent( false );
                    String message =
                            CILogicalObjectResources
                                            .getResource( "CIGEN.ProblemExportingObject.fmt.txt",
                                                          new String[]{
                                                                  ciDefExpItem.getName()
                                                          } );
                    exportLogger.error( message );
                    exportLogger.error( e.getLocalizedMessage(), e );
                    retVal = 8;
                }
                catch ( Exception e )
                {
                    ciDefExpItem.setIncludeContent( false );
                    String message =
                            CILogicalObjectResources
                                    .getResource( "CIGEN.ProblemExportingObject.fmt.txt", new String[]
                                        {
                                            ciDefExpItem.getName()
                                        } );
                    exportLogger.error( message );

                    // An InvocationTargetException can mask a more useful exception in its cause,
                    // so log the cause instead if there is one.
                    Exception cause = null;
                    // Only an InvocationTargetException is unwrapped; when it has a cause, the
                    // cause is logged in place of the wrapper.
                    if ( e instanceof InvocationTargetException ) {
                        cause = (Exception) ((InvocationTargetException)e).getCause();
                    }
                    if ( null != cause ) {
                        exportLogger.error( cause.getLocalizedMessage(), cause );
                    } else {
                    exportLogger.error( e.getLocalizedMessage(), e );
                    }
                    retVal = 8;
                }
            }
        }
        // Returns 0 when every included item succeeded, and 8 when any item failed, however many
        // did.
        return retVal;
    }
}
