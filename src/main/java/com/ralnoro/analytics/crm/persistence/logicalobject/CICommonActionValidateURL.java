/*
 * Debug action, always enabled, whose label is a fixed literal rather than a resource string.
 * Running it asks the single wrapped object to correct its info map URL.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import com.ralnoro.analytics.crm.persistence.logicalobject.res.MAIcons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CICommonActionValidateURL extends AbstractAction implements CILogicalObjectResources.ResourceConstInterface {

	private static final long serialVersionUID = 1L;
	private static final String ICON = "com.ralnoro.visuals.SASIcons.GIF_16/ViewReportDetail";

	CILogicalObjectLockableInterface _lo;

	public CICommonActionValidateURL(CILogicalObjectLockableInterface lo) {
		_lo = lo;
		String name = "DBG: Fix Infomap URL";
		putValue(NAME, name);
		putValue(SHORT_DESCRIPTION, name);
		putValue(SMALL_ICON, MAIcons.getIconResource(ICON));
	}

	public void actionPerformed(ActionEvent e) {
		// There is no null check, so the constructor must receive a non-null object.
		_lo.utilCorrectInfoMapURL();
	}

	public boolean isEnabled() {
		return true;
	}
}
