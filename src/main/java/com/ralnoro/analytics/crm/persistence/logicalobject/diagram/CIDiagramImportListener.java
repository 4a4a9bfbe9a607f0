package com.ralnoro.analytics.crm.persistence.logicalobject.diagram;

import com.ralnoro.analytics.crm.custdata.client.CalculatedItemDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.ma.client.ListUserAndGroupDO;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIImportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIMAPOSequenceCounter;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.campaign.CICampaignLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.export.CIExportDefinitionPathLibSubstitutionType;
import com.ralnoro.analytics.crm.persistence.logicalobject.reportexport.CIReportExportConnectionType;
import com.ralnoro.analytics.crm.persistence.logicalobject.task.OrderedContentImportManager;
import com.ralnoro.analytics.crm.persistence.logicalobject.task.OrderedContentImporter;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CIPromotionLog;
import com.ralnoro.analytics.crm.persistence.objects.MAPO;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.promotion.ContentHandlerInterface;
import com.ralnoro.metadata.promotion.DefaultPromotionItem;
import com.ralnoro.metadata.promotion.ExportItemInterface;
import com.ralnoro.metadata.promotion.ExportOperationInterface;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.promotion.Log;
import com.ralnoro.metadata.promotion.MetadataPromotionException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.TransportException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * This promotion handler is responsible for importing and pasting CI diagrams that
 * might be exported or imported to a foreign workspace or repository.
 * 
 */
public class CIDiagramImportListener extends CIImportListener implements OrderedContentImporter
{
   /**
    * saveSettings does nothing while this is null.
    */
   private CIDiagramPromotionOptionsPanel _optionsPanel;  // Options regarding importing a CI diagram
      /**
       * getConnectionTypes returns this array itself, so its contents are shared by every caller.
       */
      protected static final Class[] CONNECTION_TYPES =
     { CIReportExportConnectionType.class, CIDiagramConnectionType.class, CISubDiagramConnectionType.class };
   protected static final Class[] CONNECTION_TYPES_BATCH =
     { CIReportExportConnectionType.class };
   protected static final Class[] SUBSTITUTION_TYPES = { CIExportDefinitionPathLibSubstitutionType.class };

   /**
    * Constructor created by the Registry.
    * @param transportableTypeInterface The type for all CI diagram export items or import items.
    */
   public CIDiagramImportListener(TransportableTypeInterface transportableTypeInterface)
   {
      super(transportableTypeInterface);
    setRestrictToValidBCPath(true);
      // Each constructed listener registers itself under "CIDiagram" at diagram priority.
      // importContent relies on this registration to reach importOrderedContent.
      OrderedContentImportManager.getInstance().registerImporter("CIDiagram", OrderedContentImportManager.PRIORITY_DIAGRAM, this);
   }

   /**
    * Create an import item for a CI Diagram export item.
    * @param name The name of the item.
    * @param uri The URI for the item.
    * @param items The type interface for the item which might be the archetype or a new type interface.
    * @return The created diagram promotion importItem
    */
   public ImportItemInterface createImportItem(String name, String uri, TransportableTypeInterface items)
   {
      return LOHelper.newExImItem( CIDiagramImportItem.class, name, uri, items );
      
   }

   /** 
    * Get all the connection types that might be validly restored or marked as broken during a
    * promotion operation.
    * @return List of all the connection types that might be validly restored or marked as 
    * broken during a promotion operation.
    */
   public Class[] getConnectionTypes()
   {
      return CONNECTION_TYPES;
   }

   /** 
    * Get all the substitution types that might be validly considered during a promotion
    * operation.
    * @return List of all the substitution types that might be validly considered during a 
    * promotion operation.
    */
   public Class[] getSubstitutionTypes()
   {
      return SUBSTITUTION_TYPES;
   }

   /**
    * Analyze the diagrams that exist and have their links, restored, or markedAsBroken
    * properly assigned.
    *
    * @param importOperation The current import operation.
    * @param importItems The existing import items.
    * @return 0 if there are no detected errors.
    * @throws MetadataPromotionException if there is an error.
    */
   @Override
   public int analyzeObjectsToImport(ImportOperationInterface importOperation, List importItems) throws MetadataPromotionException
   {
      // When campaign items are part of the same import, 0 is returned at once. No overwrite
      // check, connection reset or diagram analysis happens in that case.
      if (hasAnyImportingItems(importOperation, "CICampaign"))
      {
       return 0;
      }

      // This check runs first, before any connection points are reset.
      abortIfInvalidOverwrite( importOperation );

      // add a precursor step of resetting our connection points.
      resetConnectionPoints(importOperation, importItems);
      // Analyze our diagrams.
      int retVal = analyzeDiagramsToImport( importOperation, importItems );
      // A base result of 8 stops analysis here, so import connections are not analysed. A lower
      // result can still be replaced by a nonzero connection result.
      if ( 8 == retVal )
      {
         return retVal;
      }
      // import and paste items that have potential new connections that
      // are 'pointing' to an object that has been imported or pasted
      // or copied with the same URL.
      int icVal = this.analyzeImportConnections( importOperation, importItems );
      // The connection result overrides only when it is nonzero. For example, a base result of 4
      // with a connection result of 0 keeps 4.
      if ( 0 != icVal )
      {
         retVal = icVal;
      }
      
      return retVal;
   }

   /**
    * Analyze the diagrams that are imported or pasted or imported via batch.
    * @param importOperation The current import operation.
    * @param importItems The existing import items.
    * @return The result of the base analysis, 0 if there are no detected errors.
    * @throws MetadataPromotionException if there is an error.
    */
   public int analyzeDiagramsToImport( ImportOperationInterface importOperation, List importItems ) throws MetadataPromotionException
   {
         int retVal = 0;
         // The base analysis result is returned unchanged.
         retVal = super.analyzeObjectsToImport(importOperation, importItems);
         if (8 == retVal)
         {
            return retVal;
         }
      return retVal;
   }


   /**
    * Analyze the connections between the imported and pasted diagrams to
    * see if they might be repaired.
    * @param importOperation The current import operation.
    * @param importItems The existing import items.
    * @return 0 unless an exception is thrown.
    * @throws MetadataPromotionException if there is an error.
    */
   public int analyzeImportConnections(ImportOperationInterface importOperation, List importItems) throws MetadataPromotionException
   {
      Iterator importItemIter = importItems.iterator();
      while ( importItemIter.hasNext() )
      {
         ImportItemInterface importItem = (ImportItemInterface) importItemIter.next();
         // Only diagram items with a nonzero import state are analysed. Items of other types in
         // the list are ignored.
         if (importItem instanceof CIDiagramImportItem)
         {
            int importState = importItem.getImportState();
            if (importState != 0)
            {
               CIDiagramImportItem item = (CIDiagramImportItem)importItem;
            try {
               analyzeImportConnections( importOperation, item );
            } catch( ApplicationException e )
            {
               // A failure on one item ends the whole loop, and the remaining items are not
               // analysed.
               throw new MetadataPromotionException( e );
            }
         }
      }
      }

      return 0;
   }

   /**
    * Initiate import content handling.
    * 
    * @param importOperation The current import operation.
    * @param importItems The existing import items.
    * @return The result of the ordered content import run.
    * @throws TransportException if there is an error.
    * @throws IOException If there is a IO error.
    */
   public int importContent( ImportOperationInterface importOperation, List importItems ) throws TransportException, IOException
   {
      // The ordered run covers this whole operation. importItems is not used here.
      return OrderedContentImportManager.getInstance().run(importOperation);
   }

   /**
    * The ordered importer call method that imports all the importing diagrams in the list.
    * @param importOperation The current import operation.
    * @param importItems The existing import items.
    * @return 0 if there are no detected problems, otherwise the highest of the detected result and the log severity.
    * @throws TransportException If there is an error.
    * @throws IOException If there is an IO exception.
    */
   @Override
   public int importOrderedContent(ImportOperationInterface importOperation, List importItems, int priority) throws TransportException, IOException
   {
      String newBCId = null;
      CIPromotionLog importLogger = CIPromotionLog.getLogger(importOperation.getLogger());
      int objsImported = 0;
      CICampaignLogicalObject diagLO = null;
      int promotionType = importOperation.getPromotionType();
      
       importOperation.getPropertiesFile();
      
      ContentHandlerInterface contentHandler = importOperation.getContentHandler();
      int retVal = 0;
      List<MigrationContext> objectsToMigrate = new ArrayList<MigrationContext>(importItems.size());
      Iterator diagIter = importItems.iterator();
      while (diagIter.hasNext())
         {
            // Every item in the list must be a CIDiagramImportItem, otherwise the cast throws.
            CIDiagramImportItem ciDiagImpItem = (CIDiagramImportItem) diagIter.next();
            int importState = ciDiagImpItem.getImportState();
            // Items with state 0, or without included content, are skipped and nothing is logged.
            if (  importState != 0 &&
               ciDiagImpItem.getIncludeContent() )
         {
            String objID = ciDiagImpItem.getID();
            try
               {
                  diagLO = ciDiagImpItem.getLogicalObject();
                  diagLO.getUUID();
               } catch (ApplicationException e) {
            // Failing to build the logical object aborts the whole run, not only this item.
            throw new TransportException(e, e.getMessage());
         }
               logCIObjectVersionFromContent(objID, importOperation, diagLO);

               Map<String, InputStream> contentMap = contentHandler.getBinaryContent(objID);
                 

               // Check that we have some DAV Content to work with.
               if (!contentMap.containsKey("DAVContent"))
               {
                  // A missing "DAVContent" entry counts as a warning. retVal becomes 4 only if it
                  // is still 0, and the item is skipped without changing its import state.
                  if ( retVal == 0 )
                  {
                    retVal = 4;
                  }
                  importLogger.warn(CILogicalObjectResources.getResource("CIGEN.NoBinaryContentInPkg.txt"));
                  continue;
               }

               // We have DAV Content, so process it.
               byte[] davContent = inputStreamToByteArray(contentMap.get("DAVContent"));

               try
               {
                  // This is reset per item so that a BC id found for a previous item never carries
                  // over.
                  newBCId = null;
                  LOHelper.BCData bcd = this.getBCDataFromAbsolutePath(importOperation, LOHelper.getAbsolutePathFor( ciDiagImpItem.getTargetPath() ) );
                  if (null != bcd && null != bcd.loadableDO)
                  {
                    newBCId = bcd.loadableDO.getId();
                  }
               }
               catch (ApplicationException e)
               {
                  // A failed path lookup is logged and handled like a missing BC id, which leads
                  // to the else branch below.
                  importOperation.getLogger().error(e.getLocalErrorString(), e);
                  newBCId = null;
               }
               try
               {
                  // Import only if all the steps of updating the type and creating a
                  // future fixup succeeded.
               
               ListUserAndGroupDO acl = diagLO.fetchAccessControls(importOperation, contentMap);
               // Content is stored and fixed up only when a target BC id was found. Otherwise the
               // item's state is set to 0.
               if (newBCId != null)
               {
                  diagLO.storeTemporaryContent(davContent);
                  try {
                     List<CalculatedItemDO> calcItemList = diagLO.unpackCalculatedItems(objID, importOperation);
                     Map<String, String> createdCalcItemRefs = diagLO.deduplicateAndCreateCalculatedItemRefs(calcItemList, getImportContext(importOperation, ciDiagImpItem));
                     // The MAPO is rewritten only when references were created. A null or empty
                     // map leaves the stored content as it is.
                     if (null != createdCalcItemRefs && !createdCalcItemRefs.isEmpty() ) {
                        MAPO mapo = diagLO.loadMAPO();
                        LOHelper.replaceInMAPO(mapo, createdCalcItemRefs, importLogger);
                        diagLO.saveTemporaryMAPO(mapo);
                     }
                  } catch (ApplicationException e) {
                              // Failures while handling calculated items are logged but do not
                              // stop this diagram's import.
                              importLogger.error(e.getLocalizedMessage(), e);
                  }
                  ImportContext context = getImportContext(importOperation, ciDiagImpItem);
                  diagLO.fixupCampaignOrDiagram(objID, context,
                        newBCId, importOperation.getUserContext().getName(),
                        importLogger, acl);
                  diagLO.markFullyImported();
                  // Migration is deferred: every item in the list is stored and fixed up before
                  // any item is migrated.
                  objectsToMigrate.add( new MigrationContext( ciDiagImpItem, context, diagLO ));
               }
               else
               {
                  importLogger.error(CILogicalObjectResources.getResource("CIGEN.NoBCMembershipSet.txt"));
                  ciDiagImpItem.setImportState(0);
               }
               }
               catch (ApplicationException e)
               {
                  importLogger.error(e.getLocalizedMessage(), e);
                  ciDiagImpItem.setImportState(0);
               }
               catch (ServiceException e)
               {
                  importLogger.error(e.getLocalizedMessage(), e);
                  ciDiagImpItem.setImportState(0);
               }
               catch (Exception e)
               {
                  ciDiagImpItem.setImportState(0);
                  // An unexpected exception marks the item failed and goes to logAndRethrow. It is
                  // not handled per item like the cases above.
                  logAndRethrow(importOperation, e);
               }
            }
         }
      // Only successful migrations are counted. A migration failure sets that item's state to 0,
      // and the loop continues with the next one.
      for ( MigrationContext context : objectsToMigrate )
      {
         try {
            context.getLO().migrateObject( context.getContext(), importLogger );
            ++objsImported;
         } catch( ApplicationException e )
         {
            importLogger.error(e.getLocalizedMessage(), e);
            context.getImportItem().setImportState(0);
         }
      }
      // When nothing was migrated the result is 8. Types 1 and 4 throw the import message, types 2
      // and 3 throw the paste message, and any other type returns normally. The description comes
      // from the first item's type, or is "" when the list is empty.
      if (0 == objsImported)
         {
            retVal = 8;
            String itemDesc = "";
            if ( null != importItems && importItems.size() > 0 )
            {
               itemDesc = ((CIImportItem)importItems.get(0)).getTypeInterface().getDisplayType();
            }
            if ( 1 == promotionType || 4 == promotionType )
         {
               String errorMsg = itemDesc + ": " + CILogicalObjectResources.getResource("CIGEN.NoImportItems.txt");
            throw new TransportException( errorMsg );
         }
            if ( 2 == promotionType || 3 == promotionType )
         {
               String errorMsg = itemDesc + ": " + CILogicalObjectResources.getResource("CIGEN.NoPasteItems.txt");
            throw new TransportException( errorMsg );
            }
         }
         // The result is the larger of retVal and the log severity. For example, retVal 4 with
         // severity 8 returns 8.
         int rv = importLogger.getSeverity();
      
      // if the current log severity is 'greater', then return it.
      if ( rv > retVal )
      {
         retVal = rv;
      }
         return retVal;
   }

   /**
    * Get a panel for promotion options. There are no options, so this method
    * returns <code>null</code>.
    * 
    * @param exportItems The current list of export items that can have options associated with them.
    * @param opts The export operation.
    * @return Always <code>null</code>.
    */
   public JPanel getOptionsPanel(ExportItemInterface[] exportItems, ExportOperationInterface opts)
   {
      return null;
   }

   /**
    * Get a panel for import options. There are no options, so this method
    * returns <code>null</code>.
    * @param items The items being imported.
    * @param opts The manager structure associated with this promotion operation.
    * @return Always <code>null</code>.
    */ 
   public JPanel getOptionsPanel(ImportItemInterface[] items, ImportOperationInterface opts)
   {
      return null;
   }

   /**
    * Saves the settings of the options panel, if there is one.
    */
   public void saveSettings() { 
 
    if (this._optionsPanel != null) {
         this._optionsPanel.saveSettings();
      }
   }

   /**
    * Allow the current object to be updated by the application with the current operation and the 
    * list of diagram import items to perform such an operation on.
    * @param operation The current operation that is used to validate content and store the results.
    * @param importItems The current list of diagram import items that are activated and may store updates.
    * @return 0 unless there were errors within the import items, 8 otherwise.
    */
   public int updateObjects(ImportOperationInterface operation, List importItems)throws MetadataPromotionException
   {
      CICampaignLogicalObject diagLO = null;
      String message;
      Log importLogger = operation.getLogger();
      // Without a logger, no item is processed.
      if (importLogger == null)
      {
         throw new MetadataPromotionException(CILogicalObjectResources.getResource( "CIGEN.NoLog.txt" ));
      }
      int promotionType = operation.getPromotionType();
      if ( this.isImportOrPromotion( promotionType ) )
      {
         TypeInterface ti = null;
         // The display type comes from the first item. A null or empty list falls back to
         // "CIDiagram".
         if ( null != importItems && !importItems.isEmpty() )
         {
            DefaultPromotionItem item = (DefaultPromotionItem)importItems.get( 0 );
            ti = item.getTypeInterface();
         }
         String displayType = null == ti ? "CIDiagram" : ti.getDisplayType();
         Object parms[] = { displayType };
         message = CILogicalObjectResources.getResource("CIIL.NotUpdatingDiagramCodes.fmt.txt", parms );
         operation.getLogger().info( message );
      }

      // Update the sequence records when a sequence visitor is available.
      CIMAPOSequenceCounter seqVisitor = getSequenceVisitor(operation);
      boolean hadProblem = false;
      Iterator diagIter = importItems.iterator();
      while ( diagIter.hasNext() )
      {
         CIDiagramImportItem ciImpItem = (CIDiagramImportItem) diagIter.next();
         try
         {
            // Items with state 0 are skipped. A missing or non-writable logical object is logged,
            // its item is set to 0 and a problem is recorded, and the recheck below then skips it.
            if (ciImpItem.getImportState() == 0)
            {
               continue;
            }
            // Get the LogicalObject.
            diagLO = ciImpItem.getLogicalObject();
            if ( null == diagLO || !diagLO.isWriteAuthorized())
            {
               message = CILogicalObjectResources.getResource("CIGEN.OperationForbidden.fmt.txt",
                              new String[] { ciImpItem.getName() });
               importLogger.error( message );
               ciImpItem.setImportState(0);
               hadProblem = true;
            }
            if (ciImpItem.getImportState() == 0)
            {
               continue;
            }
            // Type 2 gets the Decision label, and every other type gets the Selection label.
            String newType = (diagLO.getType() == 2)
                  ? CILogicalObjectResources.getResource("CAMPAIGN.Decision.txt" )
                  : CILogicalObjectResources.getResource("CAMPAIGN.Selection.txt" );
            message = CILogicalObjectResources.getResource("CIMSG.CampaignDiagramMigration.fmt.txt",
                              new String[] {ciImpItem.getName(), newType } );
            importLogger.info(message);
            String sourceUUID = diagLO.getUUID();
            // The new UUID is set before linking, so sub-diagrams move from sourceUUID to
            // targetUUID.
            String targetUUID = this.getNewUUID(operation, sourceUUID);
            diagLO.setUUID( targetUUID );
            // Link the sub-diagrams to the new UUID, unless this is a sub-diagram itself.
            if ( diagLO.getType() != 3 )
            {
               this.setSubDiagramLinkage( operation, sourceUUID, targetUUID );
            }
            // Sequence records are updated only when a sequence visitor is available.
            if (null != seqVisitor)
            {
               LOHelper.BCData bcd = this.getBCDataFromAbsolutePath(operation, LOHelper.getAbsolutePathFor( ciImpItem.getTargetPath() ) );
               if ( null != bcd )
               {
                  seqVisitor.setBCDO(bcd.loadableDO);
               }
               if ( diagLO.getType() != 3 )
               {
                  this.addProcessTargetSystemInfoToOperation( operation, bcd.loadableDO.getId(), diagLO );
               }
               Map contentMap = operation.getContentHandler().getBinaryContent(ciImpItem.getID());
               byte[] davContent = inputStreamToByteArray((InputStream)contentMap.get("DAVContent"));
               if (null != davContent)
               {
                  MAPO mapo = MAPO.newInstance("",davContent);
                  LOHelper.visitStoredMAPOs( seqVisitor, mapo );
                  // A backup after each item that succeeds gives restore() in the catch a point to
                  // roll back to when a later item fails.
                  seqVisitor.backup();
               }
            }
         } catch (Exception e)
         { // Handle all exceptions.
            // A failure here records a problem but leaves the item's import state unchanged, and
            // the loop continues.
            if ( null != seqVisitor )
            {
               seqVisitor.restore();
            }
            hadProblem = true;
            importLogger.error(e.getLocalizedMessage(), e);
         }
      }
      // 8 is returned if any item had a problem, otherwise 0.
      return hadProblem ? 8 : 0;
   }
   /**
    * This holds each fixed-up item with its context and logical object until the migration loop in
    * importOrderedContent.
    */
   private class MigrationContext
   {
      final CIDiagramImportItem importItem; // NOPMD - violation of default access modifier
      final ImportContext context; // NOPMD - violation of default access modifier
      final CICampaignLogicalObject logicalObject; // NOPMD - violation of default access modifier
      MigrationContext( CIDiagramImportItem importItem, ImportContext context, CICampaignLogicalObject logicalObject)
      {
         this.importItem = importItem;
         this.context = context;
         this.logicalObject = logicalObject;
      }
      public CIDiagramImportItem getImportItem()
      {
         return importItem;
      }
      public ImportContext getContext()
      {
         return context;
      }
      public CICampaignLogicalObject getLO()
      {
         return logicalObject;
      }
   }

}
