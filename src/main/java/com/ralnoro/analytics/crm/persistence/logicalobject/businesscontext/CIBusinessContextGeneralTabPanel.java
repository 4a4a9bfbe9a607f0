/*
 * General property tab for a business context group that writes the user's name and description
 * edits back to the logical object when the parent dialog is confirmed. Both constructors route
 * the supplied Config through a helper that adds a wizard description when none is set. Only the
 * constructor taking a logical object records it for later saving. On OK the tab checks whether
 * saving is allowed, renames the object, sets its description and only then lets the base class
 * finish.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.businesscontext;

import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.logical.visuals.BIPTreeElementGeneralPropertyTab;
import com.ralnoro.metadata.logical.visuals.Config;
import com.ralnoro.metadata.logical.visuals.ConfigGeneralPanel;
import com.ralnoro.metadata.logical.visuals.UtilGui;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.Keyword;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;

import java.rmi.RemoteException;

import javax.swing.JComponent;

class CIBusinessContextGeneralTabPanel extends BIPTreeElementGeneralPropertyTab
{
    private static final long serialVersionUID = 1L;

	/**
	 * Static so it can run inside the super(...) argument before the instance exists; returns the
	 * same Config, and a null config stays null.
	 */
	private static Config addWizardTextIfNeededToConfig(Config config)
	{
		if (config != null)
		{
			Object text = config.getInitValue(ConfigGeneralPanel.WIZARD_DESCRIPTION, null);
			if (text == null)
			{
				config.setInitValue(ConfigGeneralPanel.WIZARD_DESCRIPTION, "Hello World");
			}
		}

		return config;
	}

	/**
	 * Set only by the constructor that receives a logical object; the type-based constructor
	 * leaves it null.
	 */
	private CIBusinessContextLogicalObject _logicalObject = null;

	CIBusinessContextGeneralTabPanel(Group theBC, Tree theBCTree, int wizardIndex, TypeInterface theBCType, Config config) throws RemoteException
	{
        super (theBC, theBCTree, wizardIndex, theBCType, addWizardTextIfNeededToConfig(config));
	}

	CIBusinessContextGeneralTabPanel(Group theBC, Tree theBCTree, int wizardIndex, LogicalObjectInterface theBCObject, Config config) throws RemoteException
	{
        super (theBC, theBCTree, wizardIndex, theBCObject, addWizardTextIfNeededToConfig(config));

		_logicalObject = (CIBusinessContextLogicalObject)theBCObject;
	}

	@Override
	protected String getMessageForDeleteKeywordDialog(Keyword keyword) throws RemoteException
	{
		keyword.getName();
		return super.getMessageForDeleteKeywordDialog(keyword);
	}

	@Override
	protected void smartPopulateStore() throws MdException, RemoteException
	{
		super.smartPopulateStore();
	}


	@Override
	public void onParentOK()
	{
		try
		{
            if (!LOHelper.isOKToSaveChanges(_logicalObject))
            {
            	return;
            }

            // The name and description controls are expected to be a WATextField and a WATextArea;
            // any other component type fails the cast with a ClassCastException, which is not
            // caught here.
            JComponent nameJComponent = getUserControlledComponent(ConfigGeneralPanel.NAME);
            WATextField nameWATextField = (WATextField)nameJComponent;
            String name = nameWATextField.getText();
            _logicalObject.rename(name);

    		//Save the modified description text.
            JComponent descJComponent = getUserControlledComponent(ConfigGeneralPanel.DESCRIPTION);
    		WATextArea descWATextArea = (WATextArea)descJComponent;
    		String desc = descWATextArea.getText();
    		_logicalObject.setDescription(desc);

			// Reached only after rename and description both succeed; a RemoteException or
			// LogicalTypeException is shown to the user and the base OK handling is skipped.
			super.onParentOK();
		}
		catch (RemoteException re)
		{
			UtilGui.displayRemoteException(re);
		}
		catch (LogicalTypeException e)
		{
			UtilGui.displayExceptionError(e);
		}
	}

}
