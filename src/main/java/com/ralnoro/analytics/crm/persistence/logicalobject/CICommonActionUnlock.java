/*
 * Swing action that force-unlocks one or more lockable logical objects after confirmation, with a
 * lock icon reflecting their state when the action is built. The run loop works like the delete
 * action's: it skips deleted or unlocked objects, asks for confirmation once before the first
 * authorized unlock, and treats any nonzero dialog result as a stop.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import com.ralnoro.analytics.crm.persistence.logicalobject.res.MAIcons;
import com.ralnoro.metadata.logical.visuals.UtilGui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CICommonActionUnlock extends AbstractAction implements CILogicalObjectResources.ResourceConstInterface {

	private static final long serialVersionUID = 1L;

	private static final String ICON_LOCKED = "com.ralnoro.visuals.SASIcons.GIF_16/LockClosed";
	private static final String ICON_UNLOCKED = "com.ralnoro.visuals.SASIcons.GIF_16/LockOpen";

	CILogicalObjectLockableInterface[] _lo = new CILogicalObjectLockableInterface[1];

	public CICommonActionUnlock(CILogicalObjectLockableInterface lo) {
		_lo[0] = lo;
		String name = CILogicalObjectResources.getResource("CIACT.Unlock.txt");
		putValue(NAME, name);
		putValue(SHORT_DESCRIPTION, name);
		// The icon is chosen here once, from the object's lock state at construction.
		putValue(SMALL_ICON, MAIcons.getIconResource(_lo[0].isLocked() ? ICON_LOCKED : ICON_UNLOCKED));
	}

	public CICommonActionUnlock(CILogicalObjectLockableInterface[] lo) {
		_lo = lo;
		final String name = CILogicalObjectResources.getResource("CIACT.Unlock.txt");
		putValue(NAME, name);
		putValue(SHORT_DESCRIPTION, name);

		// The locked icon is shown if any object is locked; a null or empty array gives the
		// unlocked icon.
		boolean isLocked = false;
		if (null != lo && lo.length > 0) {
			for (CILogicalObjectLockableInterface curLO : lo) {
				if (curLO.isLocked()) {
					isLocked = true;
					break;
				}
			}
		}
		putValue(SMALL_ICON, MAIcons.getIconResource(isLocked ? ICON_LOCKED : ICON_UNLOCKED));
	}

	public void actionPerformed(ActionEvent e) {
		try {
			if (null != _lo && _lo.length > 0) {
				final String message = CILogicalObjectResources.getResource("CIMSG.UnlockConfirm.txt");
				final String title = CILogicalObjectResources.getResource("CIMSG.UnlockConfirm.title.txt");

				final String continueMessage = CILogicalObjectResources.getResource("CIMSG.OKToContinue.txt");

				int okToContinueUnlock = 0;
				int numObjs = 0;
				boolean checkedWithUser = false;
				for (CILogicalObjectLockableInterface curLO : _lo) {
					numObjs++;
					if (!curLO.getHasBeenDeleted() && curLO.isLocked()) {

						if (!curLO.isWriteAuthorized()) {
							final String[] args = { curLO.getName() };
							String errorMsg = CILogicalObjectResources.getResource("CIMSG.UnlockNoPermission.fmt.txt", args);
							// Unwritable objects before the last ask whether to continue; the last
							// one only reports an error, since nothing follows it.
							if (numObjs < _lo.length) {
								errorMsg += ("\n\n" + continueMessage);
								okToContinueUnlock = UtilGui.displayYesYesToAllNoDialog(errorMsg, title, 0, 0);
								if (0 != okToContinueUnlock)
									return;
							} else {
								UtilGui.displayError(errorMsg);
							}
						} else {
							// The confirmation answer is kept for later objects, so a single 0
							// lets each remaining authorized, locked object unlock without asking
							// again.
							if (!checkedWithUser) {
								okToContinueUnlock = UtilGui.displayYesYesToAllNoDialog(message, title, 0, 0);
								checkedWithUser = true;
							}

							if (0 != okToContinueUnlock) {
								return; // user did not confirm, stop here
							} else {
								curLO.forceUnlock();
							}
						}

					}
				}
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public boolean isEnabled() {
		if (null == _lo)
			return false;

		// Enabled when any object is both undeleted and locked, and the loop stops at the first
		// such object. An empty array never enters the loop, so the result stays true.
		boolean isEnabled = true;

		for (CILogicalObjectLockableInterface lo : _lo) {
			isEnabled = lo.getHasBeenDeleted() ? false : lo.isLocked();
			if (isEnabled)
				break;
		}
		return isEnabled;
	}

}
