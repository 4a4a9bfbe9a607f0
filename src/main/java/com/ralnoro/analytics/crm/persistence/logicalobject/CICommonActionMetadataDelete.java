/*
 * Swing action that deletes the metadata of one or more lockable logical objects after the user
 * confirms. Running it walks the objects in order and skips those already deleted. It asks for
 * confirmation once, before the first authorized delete, and offers a chance to stop after each
 * unwritable object except the last.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import com.ralnoro.metadata.logical.visuals.UtilGui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CICommonActionMetadataDelete extends AbstractAction implements CILogicalObjectResources.ResourceConstInterface {

	private static final long serialVersionUID = 1L;
	/**
	 * The single-object constructor fills slot 0 of this one-element array, and the array
	 * constructor replaces it outright, so both paths go through the same loops.
	 */
	CILogicalObjectLockableInterface[] _lo = new CILogicalObjectLockableInterface[1];

	public CICommonActionMetadataDelete(CILogicalObjectLockableInterface lo) {
		_lo[0] = lo;
		String name = CILogicalObjectResources.getResource("CIACT.MetadataDelete.txt");
		putValue(NAME, name);
		putValue(SHORT_DESCRIPTION, name);
	}

	public CICommonActionMetadataDelete(CILogicalObjectLockableInterface[] lo) {
		_lo = lo;
		String name = CILogicalObjectResources.getResource("CIACT.MetadataDelete.txt");
		putValue(NAME, name);
		putValue(SHORT_DESCRIPTION, name);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			if (null != _lo && _lo.length > 0) {
				final String message = CILogicalObjectResources.getResource("CIMSG.MetadataDeleteConfirm.txt");
				final String title = CILogicalObjectResources.getResource("CIMSG.MetadataDeleteConfirm.title.txt");

				final String continueMessage = CILogicalObjectResources.getResource("CIMSG.OKToContinue.txt");

				int okToContinueDelete = 0;
				int numObjs = 0;
				boolean checkedWithUser = false;
				for (CILogicalObjectLockableInterface curLO : _lo) {
					numObjs++;

					if (!curLO.getHasBeenDeleted()) {

						if (!curLO.isWriteAuthorized()) {
							final String[] args = { curLO.getName() };
							String errorMsg = CILogicalObjectResources.getResource("CIMSG.MetadataDeleteNoPermission.fmt.txt", args);
							// Only an object before the last offers to continue. For example, with
							// three objects and the second unwritable, numObjs is 2 < 3, so the
							// prompt appears and any nonzero answer ends the run; an unwritable
							// third object only shows an error.
							if (numObjs < _lo.length) {
								errorMsg += ("\n\n" + continueMessage);
								okToContinueDelete = UtilGui.displayYesYesToAllNoDialog(errorMsg, title, 0, 0);
								if (0 != okToContinueDelete) {
									return;
								}
							} else {
								UtilGui.displayError(errorMsg);
							}
						} else {
							if (!checkedWithUser) {
								okToContinueDelete = UtilGui.displayYesYesToAllNoDialog(message, title, 0, 0);
								checkedWithUser = true;
							}

							if (0 != okToContinueDelete) {
								return; // user did not confirm, stop here
							} else {
								curLO.forceMetadataDelete();
							}
						}

					}
				}
			}
		} catch (Exception ex) {
			// Checked exceptions from the permission check and the dialogs are rethrown unchecked.
			throw new RuntimeException(ex);
		}
	}

	public boolean isEnabled() {
		if (null == _lo)
			return false;
		// Becomes true at the first object not yet deleted; an empty array yields false.
		boolean isEnabled = false;
		for (CILogicalObjectLockableInterface lo : _lo) {
			isEnabled = !lo.getHasBeenDeleted();
			if (isEnabled)
				break;
		}
		return isEnabled;
	}

}
