package com.ralnoro.analytics.crm.persistence.logicalobject.campaign;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.client.ImageDO;
import com.ralnoro.analytics.crm.cm.client.CampaignDO;
import com.ralnoro.analytics.crm.cm.client.CampaignDefinitionDO;
import com.ralnoro.analytics.crm.cm.client.CampaignGroupDO;
import com.ralnoro.analytics.crm.custdata.client.CalculatedItemDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.client.FlowDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.ma.client.HasImage;
import com.ralnoro.analytics.crm.ma.client.ListUserAndGroupDO;
import com.ralnoro.analytics.crm.persistence.logicalobject.AttachmentsAndCommentsHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIImportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIMAPOSequenceCounter;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.export.CIExportDefinitionPathLibSubstitutionType;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.seedlist.CISeedListConnectionType;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.treatment.CITreatmentConnectionType;
import com.ralnoro.analytics.crm.persistence.logicalobject.diagram.CIDiagramConnectionType;
import com.ralnoro.analytics.crm.persistence.logicalobject.diagram.CIDiagramImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.diagram.CISubDiagramConnectionType;
import com.ralnoro.analytics.crm.persistence.logicalobject.reportexport.CIReportExportConnectionType;
import com.ralnoro.analytics.crm.persistence.logicalobject.task.OrderedContentImportManager;
import com.ralnoro.analytics.crm.persistence.logicalobject.task.OrderedContentImporter;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CIPromotionLog;
import com.ralnoro.analytics.crm.persistence.metadata.MAFlowIO;
import com.ralnoro.analytics.crm.persistence.metadata.MAFlowIOInterface;
import com.ralnoro.analytics.crm.persistence.objects.CampaignBundle;
import com.ralnoro.analytics.crm.persistence.objects.MAPO;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObject;
import com.ralnoro.metadata.logical.LogicalTypeException;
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
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

/**
 * Description: Import listener for CICampaign Logical Objects
 */
public class CICampaignImportListener extends CIImportListener implements OrderedContentImporter
{
   ////////////////////////////////
   // Statics
   ///////////////////////////////
   static String SOURCE_CODE_DIRECTORY="SOURCE_CODE_DIRECTORY";
   static String template=
   "<Template>"
     +"<ClassifierMap>"
      +"<SourceCode>"
         +"<File FileName=\"\">"
         +"<Directories>"
         +"<Directory/>"
         +"</Directories>"
         +"</File>"
      +"</SourceCode>"
      +"<ClassifierTargets>"
         +"<Report ReportType=\"\">"
            +"<ReportLocation>"
               +"<ArchiveFile>"
               +"<Directories>"
               +"<Directory/>"
               +"</Directories>"
               +"</ArchiveFile>"
               +"<Directory IsRelative=\"\" DirectoryName=\"\">"
               +"<Parent><Directory /></Parent>"
               +"<Properties>"
               +"<Property PropertyName=\"\" DefaultValue=\"\"/>"
               +"</Properties>"
         +"</Directory>"
         +"</ReportLocation>"
         +"</Report>"
      +"</ClassifierTargets>"
    +"</ClassifierMap>"
   +"</Template>";

   ////////////////////////////////////////////////////////////////////////////
   // Protected Statics
   ////////////////////////////////////////////////////////////////////////////   
   protected static final Class[] CONNECTION_TYPES = {
      CIReportExportConnectionType.class,
      CITreatmentConnectionType.class,
      CISeedListConnectionType.class,
      CIDiagramConnectionType.class, 
      CISubDiagramConnectionType.class };

   protected static final Class[] CONNECTION_TYPES_BATCH = {
      CITreatmentConnectionType.class,
      CIReportExportConnectionType.class,
      CISeedListConnectionType.class };

   protected static final Class[] SUBSTITUTION_TYPES = {
      CIExportDefinitionPathLibSubstitutionType.class };


   /////////////////////////////////
   // Member Variables
   ////////////////////////////////
   private HashSet _itemesWithMissingContent = new HashSet();
   private boolean _importingPre92Package;

   // IF THIS LISTENER IS EVER REUSED BY SOME OTHER TYPE. MOVE THIS TO A LOCAL VARIABLE 
   private HashMap _davServerConnectionPtsMap = new HashMap();
   private CICampaignPromotionOptionsPanel _optionsPanel;

   /**
    * Constructor for the listener- the TypeInterface passed in here is just the class type being handled by the listener. The listener does
    * not contain data about a specific instance of the type.
    */
   public CICampaignImportListener(TransportableTypeInterface type)
   {
      super(type);
      this.setRestrictToValidBCPath(true);
      // Register this instance of the Logical Object for Ordered Importing
      OrderedContentImportManager.getInstance().registerImporter("CICampaign",OrderedContentImportManager.PRIORITY_CAMPAIGN,this);
      // The same instance is registered under four names, each with its own priority. The manager
      // can then run campaign subtypes in separate ordered passes. importOrderedContent receives
      // the priority, but the shown code does not branch on it.
      OrderedContentImportManager.getInstance().registerImporter("CICampaign_Selection",OrderedContentImportManager.PRIORITY_SELECTIONCAMPAIGN,this);
      OrderedContentImportManager.getInstance().registerImporter("CICampaign_Decision",OrderedContentImportManager.PRIORITY_DECISIONCAMPAIGN,this);
      OrderedContentImportManager.getInstance().registerImporter("CICampaign_DecisionTreatment",OrderedContentImportManager.PRIORITY_DECISIONTREATMENTCAMPAIGN,this);
   }

   /**
    * creates a new import item from the external information provided
    * This ties the CIImportListener into the CIImportItem class so we
    * can keep the CIImportItems in the core.logicalobject.
    * @param name the name of the item
    * @param id the id of the item
    * @param type the type to create
    */
   public ImportItemInterface createImportItem(String name, String id, TransportableTypeInterface type)
   {
      // Items created here are CICampaignImportItem instances, which the import loops cast to
      // without checking.
      return LOHelper.newExImItem(CICampaignImportItem.class, name, id, type);
   }

   /**
    * The connection types to be displayed on the Pre-Import Dependencies 
    * check box on the Package Import Options dialog
    * @return an array of Classes that are the Connection types
    */
   public Class[] getConnectionTypes()
   {
      // The shared static array is returned as is, so writing into it changes it for every caller.
      return CONNECTION_TYPES;
   }

   /**
    * The substitution types to be displayed on the Pre-Import Dependencies 
    * check box on the Package Import Options dialog
    * @return an array of Classes that are the Substitution types
    */
   public Class[] getSubstitutionTypes()
   {
      // The shared static array is returned as is, so writing into it changes it for every caller.
      return SUBSTITUTION_TYPES;
   }


   /**
    * This method is called prior to the actual promotion operation (distributePackage call)
    * within this method, you may do your own item analysis and return any problems with the 
    * selected items back to the caller.
    * @param operation
    * @param importItems collection of items in the package
    * @throws MetadataPromotionException
    */
   @Override
   public int analyzeObjectsToImport(ImportOperationInterface operation, List importItems) throws MetadataPromotionException
   {
      int retVal = 0;
      abortIfInvalidOverwrite(operation);

      //Clear out all existing connection points before starting
      resetConnectionPoints(operation,importItems);

      // call the analyze for associated diagrams, then for the awaiting campaigns (so that
      // the campaign can inherit state from the diagrams, and check the diagram against its structure.
      List targetDiagrams = operation.getPromotionItems("CIDiagram");
      CIDiagramImportListener diagramListener = null;
      if((null != targetDiagrams) && !targetDiagrams.isEmpty())
      {
         // Try and call the analyze for the diagrams selected for promotion
         try 
         {
            TypeInterface defType = Factory.getInstance().getTypeInterface("CIDiagram");
            TransportableTypeInterface ti = (TransportableTypeInterface) defType;
            diagramListener = (CIDiagramImportListener) ti.getImportListener();   
            retVal = diagramListener.analyzeDiagramsToImport(operation, targetDiagrams);
         }
         catch (Exception ex)
         {
            if(null != operation.getLogger() && operation.getLogger().isErrorEnabled()) 
            {
               operation.getLogger().error(ex.getLocalizedMessage(), ex);
            }            
            // Any failure while analyzing the diagrams is logged and turned into 8, the code this
            // class treats as a stop.
            retVal = 8;
         }
      }
      // The diagram result is kept here because the base analysis below overwrites retVal. Only a
      // diagram result of 8 is carried forward; any other diagram code is replaced by the base
      // result.
      int diagramRetVal = retVal; 
      
      Log importLogger = operation.getLogger();
      int objsToImport = 0;
      int promotionType = operation.getPromotionType();
      retVal = super.analyzeObjectsToImport(operation, importItems);
      if(retVal != 8 && diagramRetVal != 8)
      {

         Iterator it = importItems.iterator();
         while (it.hasNext())
         {
            ImportItemInterface ii = (ImportItemInterface) it.next();
            // Only campaign items that are to be imported are analyzed
            if (ii instanceof CICampaignImportItem)
            {
               // Import state 0 marks an item that will not be imported. This class sets it on
               // every per-item failure, and every loop skips such items.
               if (ii.getImportState() == 0)
               {
                  continue;
               }
            }
            else
            {
               continue;
            }
            CICampaignImportItem item = (CICampaignImportItem) ii;

            try
            {
               analyzeImportConnections(operation, item);
               objsToImport++;
            }
            catch (ApplicationException ae)
            {
               // A connection failure on any one campaign aborts the whole analysis instead of
               // just marking that item.
               throw new MetadataPromotionException(ae);
            }
         }

         //Don't continue if nothing is to be imported
         if(objsToImport == 0)
         {
            // With nothing to import, the result is 8 whatever the base analysis returned.
            retVal = 8;
            String itemDesc = "";
            if(importItems != null && importItems.size() > 0)
            {
               // The type label comes from the first item in the list, which need not be a
               // campaign item. An empty list leaves the label empty.
               itemDesc = ((CIImportItem) importItems.get(0)).getTypeInterface().getDisplayType();
            }

            // Promotion types 1 and 4 report that nothing can be imported, and types 2 and 3
            // report that nothing can be pasted. Any other type logs nothing but still returns 8.
            if ((promotionType == 1) 
               || (promotionType == 4) )
            {
               String errorMsg =  itemDesc +  ": " +CILogicalObjectResources.getResource("CIGEN.NoImportItems.txt"); // No objects available to import 
               importLogger.error(errorMsg);
            }
            else 
            {
               if ((promotionType == 2) 
                  || (promotionType == 3) )
               {
                  String errorMsg =  itemDesc +  ": " +CILogicalObjectResources.getResource("CIGEN.NoPasteItems.txt"); // No objects available to paste
                  importLogger.error(errorMsg);
               }
            }
         }
         //Don't continue if nothing to process
         if(8 == retVal)
         {
            return retVal;
         }
         // call the analyze import connections for diagram AFTER the campaign import connections.
         if(null != diagramListener)
         {
            // Diagram connections are analyzed only after all campaign connections. A nonzero
            // diagram result replaces the campaign result outright rather than taking the larger
            // of the two.
            int icVal = diagramListener.analyzeImportConnections(operation, targetDiagrams);
            if(0 != icVal)
            {
               retVal = icVal;
            }
         }         
      }
      else
      {
         retVal = 8;
      }
      return retVal;
   }

   /**
    * The import services interface
    * @param operation
    * @param objects
    * @return the return code
    * @throws TransportException
    */
   public int importContent(ImportOperationInterface operation, List objects) throws TransportException,IOException
   {
      // The objects list is not used. The ordered import manager, with which this listener
      // registered itself in the constructor, runs the whole operation.
      return OrderedContentImportManager.getInstance().run(operation);
   }

   /**
    * The import services interface
    * @param operation
    * @param objects
    * @param priority
    * @return the return code
    * @throws TransportException
    */
   @Override
   public int importOrderedContent(ImportOperationInterface operation, List objects, int priority) throws TransportException,IOException
   {
      String newBCId = null;
      CIPromotionLog importLogger = CIPromotionLog.getLogger(operation.getLogger());
      int objsImported = 0;
      CICampaignLogicalObject campLO = null;
      int promotionType = operation.getPromotionType();
      operation.getPropertiesFile();
      ContentHandlerInterface contentHandler = operation.getContentHandler();
      int retVal = 0;
      
      // Importing runs in two passes. The first loop fixes up and caches every campaign in the
      // list. The second loop migrates them. So no campaign is migrated into its business context
      // until all of them have been fixed up.
      List<MigrationContext> objectsToMigrate = new ArrayList<MigrationContext>(objects.size());
      
      for(Iterator it = objects.iterator(); it.hasNext();)
      {
         CICampaignImportItem ciCampImpItem = (CICampaignImportItem) it.next();
         int importState = ciCampImpItem.getImportState();
         if (importState != 0 && ciCampImpItem.getIncludeContent())
         {
            String objID = ciCampImpItem.getID();
            String oldSharedIdOrId = null;
            BaseDO baseDO = null;
            //
            try {
               campLO = ciCampImpItem.getLogicalObject();
               campLO.getUUID();
            } catch (ApplicationException ae) {
               importLogger.error(ae.getMessage());
               ciCampImpItem.setImportState(0);
               break; // get out of the object list loop
            }
            //
            logCIObjectVersionFromContent(objID,operation,campLO);
            // Get binary content
            Map contentMap = contentHandler.getBinaryContent(objID);
            // An item without DAVContent is only warned about and skipped. Its import state is
            // left unchanged, and it does not count as imported.
            if (!contentMap.containsKey("DAVContent")) {
               String message = CILogicalObjectResources.getResource("CIGEN.NoBinaryContentInPkg.txt"); //Binary content not found
               importLogger.warn(message);
               continue;
            }
            InputStream is = (InputStream) contentMap.get("DAVContent");
            byte[] davContent = inputStreamToByteArray(is);
            is.close();
            LOHelper.BCData bcd;
            // This is reset for every item, so a business context found for an earlier item is
            // never reused for this one.
            newBCId = null;
            try 
            {
               bcd = getBCDataFromAbsolutePath(operation,LOHelper.getAbsolutePathFor(ciCampImpItem.getTargetPath()));
               if(null != bcd && null != bcd.loadableDO)
               {
                  newBCId = bcd.loadableDO.getId();
               }
            } 
            catch (ApplicationException ae) 
            {
               operation.getLogger().error(ae.getLocalErrorString(), ae); 
               newBCId = null;
            }
            try
            {
               // If all is well, cache the content and the the campaign bundle into the item cache
               ListUserAndGroupDO acl = campLO.fetchAccessControls(operation,contentMap);
               if (newBCId != null)
               {
                  //
                  // Get the campaign bundle from the logical object and the old campaign do
                  //
                  campLO.storeTemporaryContent(davContent);
                  CampaignBundle cb = campLO.loadDO();
                  baseDO = cb.getCampRefDataDO();
                  // This is captured from the bundle as loaded from the package, before
                  // fixupCampaignOrDiagram returns a replacement bundle. The attachment step in
                  // the second pass can then still refer to the package's id.
                  oldSharedIdOrId = AttachmentsAndCommentsHelper.getSharedIdOrId(baseDO);
                  // ---------------------------------------------------------------------------------
                  // unpacking and replacing CalculatedItems into a "custom" PO, prior to normal import of MA content
                  try
                  {
                     // A failure anywhere in the calculated-item step is logged by the catch
                     // below. The campaign import then continues without the replacement.
                     List<CalculatedItemDO> calcItemList = campLO.unpackCalculatedItems(objID, operation);
                     if(null != calcItemList && !calcItemList.isEmpty())
                     {
                        Map<String,String> createdCalcItemRefs = campLO.deduplicateAndCreateCalculatedItemRefs(calcItemList,getImportContext(operation,ciCampImpItem));
                        // At this point we have a mapping from the unpackaged Calculated Items to
                        // their created references. The MAPO is now searched and the matching
                        // references are replaced.
                        if(null != createdCalcItemRefs && !createdCalcItemRefs.isEmpty())
                        {
                           MAPO mapo = campLO.loadMAPO();

                           // Add additional combination of unqualified pairs 
                           // (not scenario-qualified) to the map of references, so that
                           // unqualified references in the MAPO are replaced as well.
                           Set<String> keys = createdCalcItemRefs.keySet();
                           if (keys != null)
                           {
                              // We can't modify map content directly within a foreach
                              // iteration, so we create a list with the new keys to add from
                              // the last processing.
                              List<List<String>> pairsToAdd = new ArrayList<List<String>>();
                              for (String key : keys)
                              {
                                 if (key != null)
                                 {
                                    String value = createdCalcItemRefs.get(key);
                                    if (value != null)
                                    {
                                       String unqualifiedKey = LOHelper.removeQualifierFromID(key);
                                       String unqalifiedValue = LOHelper.removeQualifierFromID(value);

                                       // An unqualified pair is added only if the unqualified key
                                       // has no mapping yet and both key and value actually change
                                       // when the qualifier is removed. If two qualified keys
                                       // reduce to the same unqualified key, both pairs are
                                       // collected, and whichever is put last wins.
                                       Object found = createdCalcItemRefs.get(unqualifiedKey);
                                       // Only add the unqualified pair if it is not mapped yet
                                       // and differs from the qualified one.
                                       if (found == null && unqualifiedKey != null && 
                                           !unqualifiedKey.equals(key) && !unqalifiedValue.equals(value))
                                       {
                                          List<String> pair = new ArrayList<String>();
                                          pair.add(unqualifiedKey); pair.add(unqalifiedValue);
                                          pairsToAdd.add(pair);
                                       }
                                    }
                                 }
                              }

                              // Add the collected unqualified pairs to the map.
                              Iterator<List<String>> pairsIt = pairsToAdd.iterator();
                              while (pairsIt.hasNext())
                              {
                                 List<String> nextPair = pairsIt.next();
                                 String newKey = nextPair.get(0);
                                 String newValue = nextPair.get(1);
                                 createdCalcItemRefs.put(newKey, newValue);
                              }
                           }

                           // The MAPO is rewritten with both the qualified and the unqualified
                           // pairs, then saved back as this campaign's temporary MAPO.
                           LOHelper.replaceInMAPO(mapo,createdCalcItemRefs, importLogger);
                           campLO.saveTemporaryMAPO(mapo);
                        }
                     }
                  }
                  catch (ApplicationException ae)
                  {
                     importLogger.error(ae.getLocalizedMessage(), ae);
                  }
                  // ---------------------------------------------------------------------------------                  
                  //
                  // Replace imported Scenario ID's with target BC Scenario ID's
                  //
                  CIImportListener.ImportContext context = getImportContext(operation,ciCampImpItem);
                  // The bundle returned by the fixup replaces the one loaded above, and it is the
                  // one carried into the second pass.
                  cb = campLO.fixupCampaignOrDiagram(objID, context, newBCId, operation.getUserContext().getName(), importLogger, acl);
                  //
                  // Store the updated campaign bundle in the temporary memory based cache.
                  //
                  campLO.markFullyImported();
                  objectsToMigrate.add(new MigrationContext(ciCampImpItem, context, campLO, cb, contentMap, oldSharedIdOrId));
                  campLO.logSurrogateKeyCodes(importLogger);
               }
               else
               {
                  // Without a business context at the target path the campaign cannot be fixed up,
                  // so the item is dropped.
                  importLogger.error(CILogicalObjectResources.getResource("CIGEN.NoBCMembershipSet.txt")); //No Business Context membership
                  ciCampImpItem.setImportState(0);
               }
            }
            catch (ApplicationException ae)
            {
               importLogger.error(ae.getLocalizedMessage(), ae);
               ciCampImpItem.setImportState(0);
            }
            catch (ServiceException se)
            {
               importLogger.error(se.getLocalizedMessage(), se);
               ciCampImpItem.setImportState(0);
            }
            catch (Exception e)
            {
               ciCampImpItem.setImportState(0);
               // Any other exception marks the item as not imported and then goes to
               // logAndRethrow, ending this import rather than moving on to the next item.
               logAndRethrow(operation, e);
            }
         }
      }
      // Second pass: only items that reached objectsToMigrate get here. A failure on one item is
      // logged and marks only that item, and the loop goes on to the next.
      for (MigrationContext context : objectsToMigrate)
      {
         try 
         {
            CampaignBundle cb = context.getCampaignBundle();
            BaseDO baseDO = cb.getCampRefDataDO();
            String oldSharedIdOrId = context.getOldSharedIdOrId();
            Map contentMap = context.getContentMap();
            CICampaignImportItem ciCampImpItem = context.getImportItem();
            CICampaignLogicalObject cLO = ciCampImpItem.getLogicalObject();
            //
            // Copy attachments and delete comments post import. Needs to happen once per item, after the CampBundle has been updated with the new BC ID.
            //
            CIImportListener.ImportContext importContext = context.getContext();
            MAUser user = importContext.getMAUser((CampaignDO)baseDO);            
            //
            updateAttachmentsAndDeleteComments(user, cLO, baseDO, oldSharedIdOrId, false, contentMap, ciCampImpItem.getImportState(), cLO); //pass in the CALO so Image can be set...
            //
            // Copy the cached Campaign Bundle from the CAMP LO into the Business context identified on the ICI
            //
            cLO.migrateObject(context.getContext(),importLogger);
            // Only items that migrated without an exception count toward the all-failed check
            // below.
            objsImported++;
         }
         catch (ApplicationException ae)
         {
            importLogger.error(ae.getLocalizedMessage(), ae);
            context.getImportItem().setImportState(0);
         }
      }
      
      // if items were not imported, throw a transport exception
      if( objsImported==0 )
      {
         retVal = 8;
         String errorMsg = "";


         if ((promotionType == 1) 
            || (promotionType == 4) )
         {
            errorMsg = CILogicalObjectResources.getResource("CIGEN.NoImportItems.txt"); // No objects available to import 
            throw new TransportException(errorMsg);
         }
         else 
         {
            if ((promotionType == 2) 
               || (promotionType == 3) )
            {
               errorMsg = CILogicalObjectResources.getResource("CIGEN.NoPasteItems.txt"); // No objects available to paste             
               throw new TransportException(errorMsg);
            }
         }
      }
      
      int rv = importLogger.getSeverity();
      // The larger of the logged severity and retVal is returned. For example, a logged warning of
      // 4 with retVal 0 gives 4, while retVal 8 always gives 8.
      return rv > retVal ? rv : retVal;
   }

      
   /**
    * No export options panel is provided for campaigns.
    * @param items the items to export
    * @param operation the export operation
    * @return always null
    */
   public JPanel getOptionsPanel(ExportItemInterface[] items, ExportOperationInterface operation)
   {
      return null;
   }

   /**
    * No import options panel is provided for campaigns.
    * @param items the items to import
    * @param operation the import operation
    * @return always null
    */
   public JPanel getOptionsPanel(ImportItemInterface[] items, ImportOperationInterface operation)
   {
      return null;
   }

   /**
    * This method is called when the OK button is pressed when getting the options panel from the infrastructure
    * before the import operation takes place.
    * This allows the options panel to persist settings for the import operation.
    */
   public void saveSettings()
   {
      // If no options panel is set, saving settings does nothing.
      if(null != this._optionsPanel)
      {
         this._optionsPanel.saveSettings();
      }
   }

   /**
    * This method handles the UUID updating stuff, done at a single point in time.. in the MAPO code
    * @param operation
    * @param objects
    * @return
    * @throws com.ralnoro.metadata.promotion.MetadataPromotionException
    */
   public int updateObjects(ImportOperationInterface operation, List objects) throws MetadataPromotionException
   {
      CICampaignLogicalObject campLO = null;
      Log importLogger = operation.getLogger();
      if(importLogger == null)
      {
         throw new MetadataPromotionException(CILogicalObjectResources.getResource("CIGEN.NoLog.txt")); // Programming error - no import log!
      }
      if(this.isImportOrPromotion(operation.getPromotionType()))
      {
         // The display type for the message comes from the first item. If the list is null or
         // empty, CICampaign is used.
         TypeInterface ti = (null != objects && !objects.isEmpty()) ? ((DefaultPromotionItem)objects.get(0)).getTypeInterface() : null;
         String displayType = ((null == ti) ? "CICampaign" : ti.getDisplayType());
         Object[] parms = new Object[] { displayType };
         String message = CILogicalObjectResources.getResource("CIIL.NotUpdatingCodes.fmt.txt",parms);
         operation.getLogger().info(message);
      }
      // When there is no sequence visitor, the counting block below is skipped for every item, and
      // only UUIDs and flow ids are remapped.
      CIMAPOSequenceCounter seqVisitor = this.getSequenceVisitor(operation);      

      boolean hadProblem = false;
      byte[] buffer = new byte[1024];
      Iterator it = objects.iterator();
      while(it.hasNext())
      {
         CICampaignImportItem ciImpItem = (CICampaignImportItem) it.next();
         try
         {  
            if(ciImpItem.getImportState() == 0)
            {
               continue;
            }
            campLO = ciImpItem.getLogicalObject();
            if (null == campLO || !campLO.isWriteAuthorized())
            {
               String message = CILogicalObjectResources.getResource("CIGEN.OperationForbidden.fmt.txt",
                  new String[]{ciImpItem.getName()});
               importLogger.error(message);
               ciImpItem.setImportState(0);
               hadProblem = true;
            }
            // The state is checked again because the authorization check just above may have set
            // it to 0.
            if(ciImpItem.getImportState() == 0)
            {
               continue;
            }
            String sourceUUID = campLO.getUUID();
            String targetUUID = sourceUUID;
            // for a replacement - to have cross env replacement work, we need to find out if we are an 
            // overwrite/replacement, or if it is a new insert (import)
            if (ciImpItem.getImportState() == 1 
            		&& campLO.getType()==8)
            {
            	// replacement, need to get the old trtCampId and attach it in the mapping
            	// get the object full path
    			String objPath = FolderDO.makePath(ciImpItem.getTargetPath());
    			// The lookup path is the target folder plus the item name followed by its display
    			// type in parentheses. For example, name Spring with display type Campaign looks
    			// up Spring(Campaign) in that folder.
    			objPath = FolderDO.makePath(objPath, ciImpItem.getName() + "(" + ciImpItem.getTypeInterface().getDisplayType() + ")");
    			TreatmentCampaignSetReferenceData trtCampSetRefData = getTreatmentCampaignSetReferenceFor(operation, objPath);
    			if (null!= trtCampSetRefData)
    			{
    				targetUUID = trtCampSetRefData.getExistingUUID();
        			setMappedUUID(operation,sourceUUID, targetUUID);    				
    			}
    			else
    			{
    				// no existing object found, just do the normal internal generation of the id
                    targetUUID = getNewUUID(operation,sourceUUID);
    			}           	
            	
            }
            else
            {
                targetUUID = getNewUUID(operation,sourceUUID);            	
            }
            campLO.setUUID(targetUUID);  

            // replace the flow ID as well
            String sourceFlowId = campLO.getCampaignOrFlowAttributeFromMetadataString("_flowId");
            // The flow id is remapped through the same UUID mapping as the campaign id, so both
            // change together.
            String targetFlowId = getNewUUID(operation,sourceFlowId);
            campLO.setFlowId(targetFlowId);  

            if(null != seqVisitor)
            {
               LOHelper.BCData bcd = getBCDataFromAbsolutePath(operation,LOHelper.getAbsolutePathFor(ciImpItem.getTargetPath()));
               if(null != bcd)
               {
                  seqVisitor.setBCDO(bcd.loadableDO);
               }               
               addProcessTargetSystemInfoToOperation(operation, bcd.loadableDO.getId(), campLO);               
               
               Map contentMap = operation.getContentHandler().getBinaryContent(ciImpItem.getID());

               byte[] davContent = inputStreamToByteArray((InputStream) contentMap.get("DAVContent"));
               if(null != davContent)
               {
                  // The MAPO is built from the package content for this item, not from content
                  // stored on the logical object.
                  MAPO mapo = MAPO.newInstance("", davContent);
                  LOHelper.visitStoredMAPOs(seqVisitor, mapo);
                  seqVisitor.addCampaignCount();
                  // The visitor is backed up only after an item's MAPOs are counted, and the catch
                  // restores it. This keeps the counts of a failed item out of the visitor, so
                  // later items start from the last good state.
                  seqVisitor.backup();
               }

            }
         }
         catch (Exception e)
         {
            if(null != seqVisitor)
            {
               seqVisitor.restore();
            }
            hadProblem = true;
            importLogger.error(e.getLocalizedMessage(), e);
            ciImpItem.setImportState(0);
         }
         finally
         {
           if(null != seqVisitor)
           {
              // The business context is cleared after every item, including failed ones, so the
              // next item never counts against a previous item's context.
              seqVisitor.setBCDO(null);                  
           }
         }
      }
      // Any item that failed makes the whole update return 8. Items that did not fail keep their
      // new UUIDs.
      return (hadProblem ? 8 : 0);
   }

   /**
    * Each campaign takes its parent group info from the first group whose member list holds the
    * campaign's current UUID. Null groups or objects return 0 without logging anything.
    */
   public int updateMembersWithParentGroupInfo(ImportOperationInterface operation, List objects, Map<CampaignGroupDO,List<String>> groupMembers) throws TransportException,IOException
   {
      int retVal = 0;
      if(null == groupMembers || null == objects)
      {
         return retVal;
      }
      CIPromotionLog importLogger = CIPromotionLog.getLogger(operation.getLogger());
      CICampaignLogicalObject campLO = null;

      for(Iterator it = objects.iterator(); it.hasNext();)
      {
         CICampaignImportItem ciCampImpItem = (CICampaignImportItem) it.next();
         int importState = ciCampImpItem.getImportState();
         if (importState != 0 && ciCampImpItem.getIncludeContent())
         {
            ciCampImpItem.getID();
            try
            {
               campLO = ciCampImpItem.getLogicalObject();
               String campId = campLO.getUUID(); // the UUID this point is their loopingReference to an object in the package.. so whatever they assigned it
               for(Map.Entry<CampaignGroupDO, List<String>> groupEntry : groupMembers.entrySet())
               {
                  List<String> members = groupEntry.getValue();
                  if(null != members && members.contains(campId))
                  {
                     MAFlowIOInterface maFlowIO = (MAFlowIOInterface)campLO.getSmartObject();
                     maFlowIO.updateParentGroupInfo(groupEntry.getKey().getId(),groupEntry.getKey().getName(),groupEntry.getKey().getFolder());
                     // Only the first matching group is applied, even if the campaign is listed in
                     // more than one.
                     break;
                  }
               }
            }
            catch (ApplicationException ae)
            {
               importLogger.error(ae.getMessage());
               ciCampImpItem.setImportState(0);
               break; // get out of the object list loop
            }
         }
      }
      int rv = importLogger.getSeverity();
      // The result is the logged severity, because retVal is never raised in this method.
      return rv > retVal ? rv : retVal;
   }

   ////////////////////////////////////////////////////////
   // Private CLASS
   ///////////////////////////////////////////////////////
   private class MigrationContext
   {
      final CICampaignImportItem importItem;
      final CIImportListener.ImportContext context;
      final CICampaignLogicalObject logicalObject;
      final CampaignBundle campaignBundle;
      final Map contentMap;
      final String oldSharedIdOrId;

      MigrationContext
      (
         CICampaignImportItem importItem, 
         CIImportListener.ImportContext context, 
         CICampaignLogicalObject logicalObject, 
         CampaignBundle campaignBundle, 
         Map contentMap,
         String oldSharedIdOrId)
      {
         this.importItem = importItem;
         this.context = context;
         this.logicalObject = logicalObject;
         this.campaignBundle = campaignBundle;
         this.contentMap = contentMap;
         this.oldSharedIdOrId = oldSharedIdOrId;
      } 

      public CICampaignImportItem getImportItem() { return importItem; };
      public CIImportListener.ImportContext getContext() { return context; }
      public CICampaignLogicalObject getLO() { return logicalObject; };
      public CampaignBundle getCampaignBundle() { return campaignBundle; };
      public Map getContentMap() { return contentMap; } ;
      public String getOldSharedIdOrId() { return oldSharedIdOrId; }
   }
   
   /*
    * Saves the campaign with the given image and business context id
    */
   @Override
   protected void writeAttachmentDataWithImage(LogicalObject LO,String bcId, ImageDO imageDO) throws ApplicationException
   {
      // With no logical object or no image there is nothing to save, so this returns without
      // error.
      if(LO == null || imageDO == null)
         return;
      
      MAFlowIOInterface maFlowIO = null;
      
      try
      {
         CICampaignLogicalObject campLO = (CICampaignLogicalObject)LO;
 
         maFlowIO = (MAFlowIOInterface)campLO.getMASmartObjectIO();
         ((MAFlowIO)maFlowIO).setUpdateCampaignDOOnly(true); // should not take LOB lock on save
         
         String topLevelId = campLO.getUUID();
         
         CampaignBundle cb = campLO.loadDO();
          
         FlowDO flowDO = cb.getFlowDO();
         CampaignDefinitionDO campDefDO = cb.getCampaignDefinitionDO();
         List nodes = cb.getNodes();
         
         String flowId = flowDO.getId();
         
         CampaignDO campaignRefData = cb.getCampRefDataDO();
         CampaignBundle cbToSave = new CampaignBundle(campaignRefData,flowId,campDefDO, flowDO, nodes);
         
         // Change to new BC Id
         flowDO.setBusinessContextId(bcId);
         campaignRefData.setBusinessContextId(bcId);
         
         campaignRefData.setImage(imageDO);
         
         maFlowIO.saveObject(
               cbToSave,
               topLevelId,
               campaignRefData.getName(),
               campaignRefData.getDescription(),
               null); // image already on DO
      }
      catch(Exception e)
      {
         // Every failure, including a failed cast to the campaign logical object, reaches the
         // caller as an ApplicationException.
         throw new ApplicationException(e);
      }
      finally 
      {
         // This is reset in finally so that a failed save does not leave the IO object saving only
         // the campaign DO on later saves.
         if(maFlowIO != null)
            ((MAFlowIO)maFlowIO).setUpdateCampaignDOOnly(false); // just cover bases
      }
   }
   
   //must override the base method since the campaign target needs to be set....
   @Override
   protected void persistImageDOUpdate(MAUser user, LogicalObject lo, BaseDO baseDO) throws ApplicationException
   {
      if(baseDO == null)
         return;
      
      // Only campaign DOs paired with a campaign logical object are saved. Anything else is
      // ignored, and the image is written under the user's business context.
      if(baseDO instanceof CampaignDO && lo instanceof CICampaignLogicalObject)
      {
         HasImage hasImage = (HasImage)baseDO;
         ImageDO imageDO = hasImage.getImage();           
         writeAttachmentDataWithImage(lo,user.getBusinessContext().getId(),imageDO);                       
      }      
   }     

   public int autoMarkForDeployment(ImportOperationInterface operation, List objects, int priority, List<Object> warned, boolean tryFixUp) throws ApplicationException
   {
      int retVal = 0;
      int promotionType = operation.getPromotionType();
      CIPromotionLog importLogger = CIPromotionLog.getLogger(operation.getLogger());
      // Automatic marking for deployment happens only for promotion types 1 and 4. Other types
      // just return the logged severity.
      if ((promotionType == 1) || (promotionType == 4))
      {
         for(Iterator<CICampaignImportItem> it = objects.iterator(); it.hasNext();)
         {
            try
            {
               CICampaignImportItem item = it.next();
               CICampaignLogicalObject cLO = item.getLogicalObject();
               
               if (cLO != null)
               {
                  //we need to load the baseDO to see if opt deploy should be true
                  CampaignBundle cb = cLO.loadDO();

                  if (cb != null)
                  {
                     BaseDO baseDO = cb.getCampRefDataDO();
                     if (baseDO != null)
                     {
                        int campType = cLO.getType();
                        // Only campaign types 4, 2 and 8 whose import details name an engine,
                        // batch or enginebatch deployment are marked.
                        if ((campType == 4) || (campType == 2) || (campType == 8))
                        {
                           if ((item != null) && (item.getImportState() != 0))
                           {
                              //check for deployment type in import details
                              if ( (((CampaignDO)baseDO).getImportDetails() != null) && 
                                 (("engine".equals(((CampaignDO)baseDO).getImportDetails().getDeploymentType())) ||
                                  ("batch".equals(((CampaignDO)baseDO).getImportDetails().getDeploymentType())) ||
                                  ("enginebatch".equals(((CampaignDO)baseDO).getImportDetails().getDeploymentType()))
                                 ) 
                                )
                              {
                                 try
                                 {
                                    int returnCode = cLO.autoMarkForDeployment(importLogger, tryFixUp);
                                    // Return codes are combined bitwise. For example, one item
                                    // returning 4 and another returning 8 give 12, which is then
                                    // compared with the logged severity.
                                    retVal |= returnCode;
                                    // Items whose marking returned exactly 4 are added to the
                                    // caller's list when one is given.
                                    if(returnCode == 4 && warned != null)
                                       warned.add(item);
                                 }
                                 catch (RemoteException rex)
                                 {
                                    throw new ApplicationException(rex);
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
            catch (LogicalTypeException e)
            {
               // A logical type failure is logged and the loop moves on. A remote failure ends the
               // method with an ApplicationException.
               importLogger.error(e.getLocalizedMessage(), e);
            }     
            catch (RemoteException rex)
            {
               throw new ApplicationException(rex);
            }
         }
      }
      
      int rv = importLogger.getSeverity();
      return rv > retVal ? rv : retVal;
   }   
}
