package com.ralnoro.analytics.crm.persistence.logicalobject.diagram;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.campaign.CICampaignLogicalObject;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.logical.visuals.BIPTreeElementGeneralPropertyTab;
import com.ralnoro.metadata.logical.visuals.Config;
import com.ralnoro.metadata.logical.visuals.ConfigGeneralPanel;
import com.ralnoro.metadata.logical.visuals.UtilGui;
import com.ralnoro.metadata.remote.Keyword;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;

import java.rmi.RemoteException;

import javax.swing.JComponent;

/**
 * CI Diagram implementation of the Logical object Property Sheet that enables the user to view contents that 
 * is persisted in the metadata.
 */

class CIDiagramGeneralTabPanel extends BIPTreeElementGeneralPropertyTab
{

   private static final long serialVersionUID = 1L;
   private CICampaignLogicalObject _logicalObject = null;


 

   /**
    * Makes sure the config carries a wizard description before the base constructor reads it. An
    * existing value is never replaced, and a null config is passed through unchanged. The method
    * is static because it runs inside the super(...) argument, before any instance state exists.
    */
   private static Config addWizardTextIfNeededToConfig(Config config)
   {
      // 
      // Check if this is a Wizard config instance.
      //
      if (config != null)
      {
         if (config.getInitValue(ConfigGeneralPanel.WIZARD_DESCRIPTION, null) == null)
         {
            config.setInitValue(ConfigGeneralPanel.WIZARD_DESCRIPTION, "Hello World");
         }
      }
      return config;
   }

   /**
    * Create the tab panel. This is called for new logical objects.
    *
    * @param containingDialog The containing transformation activity.
    * @param containingTree The tree where the LO lives.
    * @param mode The type passed on to the property tab.
    * @param ti type of the objects to create.
    * @param config Detailed information about the fields to display and their properties.
    *
    * @throws RemoteException if a metadata client exception occurs.
    */
   CIDiagramGeneralTabPanel(TransformationActivity containingDialog,
         Tree containingTree,
                     int mode,
                     TypeInterface ti,
                     Config config) throws RemoteException
   {
      super(containingDialog, containingTree, mode, ti, addWizardTextIfNeededToConfig(config));
     
   }


   /**
    * Create the tab panel for an existing logical object.
    *
    * @param containingDialog The containing transformation activity.
    * @param containingTree The tree where the LO lives.
    * @param mode The type passed on to the property tab.
    * @param loi The diagram logical object instance.
    * @param config Detailed information about the fields to display and their properties.
    * @throws RemoteException if a metadata client exception occurs.
    */
   CIDiagramGeneralTabPanel(TransformationActivity containingDialog,
                     Tree containingTree,
                     int mode,
                     LogicalObjectInterface loi,
                     Config config) throws RemoteException
   {
      super(containingDialog, containingTree, mode, loi, addWizardTextIfNeededToConfig(config));
      // The cast requires loi to be a CICampaignLogicalObject. Any other type fails here, while
      // the panel is being constructed.
      _logicalObject = (CICampaignLogicalObject)loi;
       
   }


   /**
    * Make a message to display on the delete warning dialog.
    *
    * @param kw Keyword that will be deleted.
    * @return Message to display.
    * @throws RemoteException if a metadata client exception occurs.
    */
   @Override
   protected String getMessageForDeleteKeywordDialog(Keyword kw) throws RemoteException
   {
      kw.getName();

         return super.getMessageForDeleteKeywordDialog(kw);
   }

   /**
    * Copy all the data into the metadata store. This includes regular fields and
    * keywords.
    *
    * @throws MdException if a logical server exception occurs.
    * @throws RemoteException if a metadata client exception occurs.
    */
   @Override
   protected void smartPopulateStore() throws MdException, RemoteException
   {
      super.smartPopulateStore();
   }

   /**
    * Update the values for name and description to the diagram configuration.
    */
   @Override
   public void onParentOK()
   {
      try {
         // When the helper refuses the save, nothing is written and the base OK handling is
         // skipped as well.
         if (LOHelper.isOKToSaveChanges(_logicalObject)){
            
            JComponent nameJComponent = getUserControlledComponent(ConfigGeneralPanel.NAME);
            // These casts assume the config maps NAME to a WATextField and DESCRIPTION to a
            // WATextArea. Another control type throws ClassCastException, which none of the
            // catches below handles.
            WATextField nameWATextField = (WATextField) nameJComponent;
            String name = nameWATextField.getText();
            // The name and description are written before super.onParentOK() runs. If rename
            // throws, the description is not set and the base handler is not called.
            _logicalObject.rename(name);
            JComponent descJComponent = getUserControlledComponent(ConfigGeneralPanel.DESCRIPTION);
            WATextArea descWATextArea = (WATextArea) descJComponent;
            String desc = descWATextArea.getText();
            _logicalObject.setDescription(desc);
            super.onParentOK();
         }
      } catch (RemoteException e) {
         // Errors are shown to the user and not rethrown, so the caller of onParentOK never sees a
         // failure.
         UtilGui.displayRemoteException(e);
      } catch (LogicalTypeException e){
         UtilGui.displayExceptionError(e);
      } catch (ApplicationException e ){
         UtilGui.displayExceptionError(e);
      }

   }
   
}
