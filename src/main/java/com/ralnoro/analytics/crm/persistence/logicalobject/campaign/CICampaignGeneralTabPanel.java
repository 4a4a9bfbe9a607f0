package com.ralnoro.analytics.crm.persistence.logicalobject.campaign;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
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
 * The General tab property panel for Client-tier logical objects.
 *
 */
class CICampaignGeneralTabPanel extends BIPTreeElementGeneralPropertyTab
{

	private static final long serialVersionUID = 1L;

	private CICampaignLogicalObject _logicalObject = null;

	/**
	 * Sets a wizard description only when none is present, so a value from the caller is kept. A
	 * null config is passed through unchanged.
	 */
	private static Config addWizardTextIfNeededToConfig(Config config)
	{
		if (null != config)
		{
			if (null == config.getInitValue(ConfigGeneralPanel.WIZARD_DESCRIPTION, null))
			{
				config.setInitValue(ConfigGeneralPanel.WIZARD_DESCRIPTION, "Hello World");
			}
		}
		return config;
	}

	/**
	 * Constructor
	 *
	 * @param transformationActivity
	 * @param containingTree
	 * @param type
	 * @param ti
	 * @param config
	 * @throws RemoteException
	 */
	CICampaignGeneralTabPanel(TransformationActivity transformationActivity, Tree containingTree,
			int type, TypeInterface ti, Config config) throws RemoteException
	{
		// The helper is called inside the super arguments because no statement may come before the
		// super call in a constructor.
		super(transformationActivity, containingTree, type, ti,
				addWizardTextIfNeededToConfig(config));
	}

	/**
	 * Constructor
	 *
	 * @param transformationActivity
	 * @param containingTree
	 * @param type
	 * @param loi
	 * @param config
	 * @throws RemoteException
	 */
	CICampaignGeneralTabPanel(TransformationActivity transformationActivity, Tree containingTree,
			int type, LogicalObjectInterface loi, Config config) throws RemoteException
	{
		super(transformationActivity, containingTree, type, loi,
				addWizardTextIfNeededToConfig(config));
		// The cast requires loi to be a CICampaignLogicalObject. With the TypeInterface
		// constructor, _logicalObject stays null.
		_logicalObject = (CICampaignLogicalObject)loi;
	}

	@Override
	protected String getMessageForDeleteKeywordDialog(Keyword keyword) throws RemoteException
	{
		keyword.getName();
		return super.getMessageForDeleteKeywordDialog(keyword);
	}

    /*
     * @see com.ralnoro.metadata.logical.visuals.ConfigGeneralPanel#smartPopulateStore()
     */
    protected void smartPopulateStore() throws MdException, RemoteException
    {
        super.smartPopulateStore();
    }

    @Override
    public void onParentOK()
    {
        // When isOKToSaveChanges returns false, nothing is saved, including the changes held by
        // the base panel.
        try
        {
            // If the object is not locked, abort the save changes
            if (LOHelper.isOKToSaveChanges(_logicalObject))
            {
                // Get the name value.
                JComponent nameJComponent = getUserControlledComponent(ConfigGeneralPanel.NAME);
                // The name and description controls must be a WATextField and a WATextArea. Any
                // other component type throws ClassCastException here.
                WATextField nameWATextField = (WATextField) nameJComponent;
                String name = nameWATextField.getText();
                // Set the name.  This will update the name while preserving case,
                // which is important if the name was changed to only alter the case.
                _logicalObject.rename(name);

                // Get the description value.
                JComponent descJComponent = getUserControlledComponent(ConfigGeneralPanel.DESCRIPTION);
                // Ensure WATextArea is used.
                WATextArea descWATextArea = (WATextArea) descJComponent;
                String desc = descWATextArea.getText();
                // Set the desc.  This will update the description string while preserving case,
                // which is important if the description was changed to only alter the case.
                _logicalObject.setDescription(desc);
                // Call the parent (super class) to save.  Do this last because when it saves
                // it updates the GUI as if the store data were refreshed (but it wasn't refreshed).
                super.onParentOK();
            }
        }
        catch(RemoteException re)
        {
            // An exception from rename skips the description update and the base save. The error
            // is shown in a dialog instead of being thrown.
            UtilGui.displayRemoteException(re);
        }
        catch(LogicalTypeException e)
        {
            UtilGui.displayExceptionError(e);
        }
        catch(ApplicationException e)
        {
            UtilGui.displayExceptionError(e);
        }
    }

}
