package com.ralnoro.analytics.crm.persistence.logicalobject.definition;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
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

class CIDefinitionGeneralTabPanel 
	extends BIPTreeElementGeneralPropertyTab {

	private static final long serialVersionUID = 1L;
private CIDefinitionLogicalObject _logicalObject = null;

/**
 * The constructors call this inside the super(...) argument because Java allows no statements
 * before super(). A null config is passed through unchanged, and an existing wizard description is
 * kept.
 */
private static Config addWizardTextIfNeededToConfig(Config config)
{
  // Supply a wizard description when the config has none
    if (config != null) {
        if (config.getInitValue(ConfigGeneralPanel.WIZARD_DESCRIPTION, null) == null) {
            config.setInitValue(ConfigGeneralPanel.WIZARD_DESCRIPTION, "Hello World");
        }

    }
    
    return config;

}


/* (non-Javadoc)
 * @see com.ralnoro.metadata.logical.visuals.TreeElementGeneralPropertyTab#getMessageForDeleteKeywordDialog(com.ralnoro.metadata.remote.Keyword)
 */
protected String getMessageForDeleteKeywordDialog(Keyword keyword)
		throws RemoteException {
	keyword.getName();
	return super.getMessageForDeleteKeywordDialog(keyword);
}

CIDefinitionGeneralTabPanel(Group group, Tree containingTree,
		int type, TypeInterface ti, Config config)
		throws RemoteException {
	super(group, containingTree, type, ti, addWizardTextIfNeededToConfig(config));
}

CIDefinitionGeneralTabPanel(Group group, Tree containingTree,
		int type, LogicalObjectInterface loi, Config config)
		throws RemoteException {
	super(group, containingTree, type, loi, addWizardTextIfNeededToConfig(config));
  // Only this constructor sets _logicalObject; with the TypeInterface constructor it stays null.
  _logicalObject = (CIDefinitionLogicalObject)loi;
}


protected void smartPopulateStore() throws MdException, RemoteException {
	super.smartPopulateStore();
}

/*
 * (non-Javadoc)
 * 
 * @see com.ralnoro.metadata.logical.visuals.BIPTreeElementGeneralPropertyTab#onParentOK()
 */
public void onParentOK() {
			
	try {
    // When LOHelper refuses changes for this object, nothing is saved and the superclass OK
    // handling is skipped.
    if ( LOHelper.isOKToSaveChanges( _logicalObject )) {
      
      JComponent nameJComponent = 
        getUserControlledComponent(ConfigGeneralPanel.NAME);
      WATextField nameWATextField = 
        (WATextField) nameJComponent;
      String name = nameWATextField.getText();
      // The rename happens before the description is set, and super.onParentOK runs only after
      // both succeed. An exception in the rename leaves the description unchanged.
      _logicalObject.rename(name);
      
      JComponent descJComponent = 
        getUserControlledComponent(ConfigGeneralPanel.DESCRIPTION);
      WATextArea descWATextArea = 
        (WATextArea) (Object) descJComponent;
      String desc = descWATextArea.getText();
      _logicalObject.setDescription(desc);
      super.onParentOK();
    }

	}	catch (RemoteException e) {
		
		UtilGui.displayRemoteException(e);
	}	
  catch (LogicalTypeException e) {
    UtilGui.displayExceptionError(e);
  }
  catch (ApplicationException e) {
    UtilGui.displayExceptionError(e);
  }
	
}

}
