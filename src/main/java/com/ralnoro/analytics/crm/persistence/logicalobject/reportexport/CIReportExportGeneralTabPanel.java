/*
 * Supplies the General tab of the report export property window and writes the edited name and
 * description back to its report export logical object when the parent dialog's OK is handled. The
 * constructor that takes a logical object keeps a typed reference to it. On OK the save check runs
 * first, then the rename, then the description, and only then the base class's own OK handling.
 * Remote, logical-type and application errors are shown through UtilGui dialogs instead of being
 * thrown to the caller.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.reportexport;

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

/**
 * This is the general tab for the report export object property window.
 */
class CIReportExportGeneralTabPanel extends BIPTreeElementGeneralPropertyTab {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Only the constructor that takes a logical object sets this; the type-interface constructor
	 * leaves it null.
	 */
	private CIReportExportLogicalObject _logicalObject = null;

	CIReportExportGeneralTabPanel(final Group group,
			final Tree containingTree, final int componentStringID,
			final TypeInterface typeInterface, final Config config) throws RemoteException {
		super(group, containingTree, componentStringID, typeInterface, config);
	}

	CIReportExportGeneralTabPanel(final Group group,
			final Tree containingTree, final int componentStringID,
			final LogicalObjectInterface logicalObject, final Config config) throws RemoteException {
		super(group, containingTree, componentStringID, logicalObject, config);
		// The cast throws ClassCastException if any other logical object type is passed in.
		_logicalObject = (CIReportExportLogicalObject) logicalObject;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getMessageForDeleteKeywordDialog(final Keyword keyword)
			throws RemoteException {
		keyword.getName();
		return super.getMessageForDeleteKeywordDialog(keyword);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void smartPopulateStore() throws MdException, RemoteException {
		super.smartPopulateStore();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onParentOK() {
		try {
			// When the save check refuses, the method returns before touching the object and
			// before the base OK handling runs.
			if (!LOHelper.isOKToSaveChanges(_logicalObject)) {
				return;
			}

			JComponent nameJComponent = getUserControlledComponent(ConfigGeneralPanel.NAME);
			// The NAME control must be a WATextField; if the config supplies another component,
			// the cast throws ClassCastException.
			WATextField nameWATextField = (WATextField) nameJComponent;
			String name = nameWATextField.getText();
			_logicalObject.rename(name);

			JComponent descJComponent = getUserControlledComponent(ConfigGeneralPanel.DESCRIPTION);
			WATextArea descWATextArea = (WATextArea) descJComponent;
			String desc = descWATextArea.getText();
			_logicalObject.setDescription(desc);

			// This runs last, so a failure in rename or setDescription skips it; if rename throws,
			// the description is not set either.
			super.onParentOK();
		} catch (RemoteException e) {
			// Errors are reported to the user here and not rethrown, so the caller of onParentOK
			// never sees them.
			UtilGui.displayRemoteException(e);
		} catch (LogicalTypeException e) {
			UtilGui.displayExceptionError(e);
		} catch (ApplicationException e) {
			UtilGui.displayExceptionError(e);
		}
	}
}
