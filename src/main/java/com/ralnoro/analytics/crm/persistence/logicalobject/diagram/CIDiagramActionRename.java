/*
 * Asks the user for a new name for one logical object and renames it. A text dialog over the
 * workspace frame opens with the current name filled in. Cancelling it leaves the object
 * untouched, and remote or logical-type failures are reported in an error dialog instead of being
 * thrown.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.diagram;

import com.ralnoro.analytics.crm.persistence.logicalobject.res.MAIcons;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.visuals.TextInputDialog;
import com.ralnoro.metadata.logical.visuals.UtilGui;
import com.ralnoro.visuals.Resources;
import com.ralnoro.workspace.Workspace;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * An implementation of an {@code Action} that will Rename a {@code metadata} object.
 */
class CIDiagramActionRename extends AbstractAction {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Set once by the constructor, so every invocation renames this same object.
	 */
	LogicalObjectInterface _logicalObject;

	public CIDiagramActionRename(LogicalObjectInterface logicalObject) {
		super();
		_logicalObject = logicalObject;
		UtilGui.setLabelAndMnemonicOnAction(this, "Rename");
		putValue(Action.SMALL_ICON, Resources.getImageIcon(MAIcons.class, "Rename"));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			String originalName = _logicalObject.getName();
			String previousNameToDisplay = originalName;
			Frame frame = Workspace.getWorkspace();
			String newName = TextInputDialog.showInputDialog(frame, "Rename", "Type a new name", 60,
					previousNameToDisplay);
			// A null result means the dialog was cancelled, so no rename is attempted.
			if (newName == null) {
				return;
			}
			_logicalObject.rename(newName, null);
		} catch (RemoteException re) {
			UtilGui.displayRemoteException(re);
		} catch (LogicalTypeException le) {
			UtilGui.displayExceptionError(le);
		}
	}
}
