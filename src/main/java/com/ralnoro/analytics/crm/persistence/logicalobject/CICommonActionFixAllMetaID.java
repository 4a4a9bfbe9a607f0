/*
 * Debug menu action that calls LOHelper.fixAllMetadataNoteIDS when triggered, with a fixed label
 * as both name and tooltip and an icon loaded from MAIcons.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import com.ralnoro.analytics.crm.persistence.logicalobject.res.MAIcons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Fixes the metadata IDs of all notes.
 * @see Action
 **/
public class CICommonActionFixAllMetaID extends AbstractAction
   implements CILogicalObjectResources.ResourceConstInterface
{

	private static final long serialVersionUID = 1L;
	/**
	 * Resource key resolved by MAIcons.getIconResource for the menu icon.
	 */
	private static final String ICON = "com.ralnoro.visuals.SASIcons.GIF_16/ViewReportDetail";

	

	/**
	 * Construct the action
	 */
	public CICommonActionFixAllMetaID()
	{
		
		String name = "DBG: Fix All Metadata IDs";
		
		this.putValue(Action.NAME, name);
		this.putValue(Action.SHORT_DESCRIPTION, name);
		this.putValue(Action.SMALL_ICON, MAIcons.getIconResource(ICON));

	}

	@Override
	public void actionPerformed(ActionEvent e)
	{		
		LOHelper.fixAllMetadataNoteIDS();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.AbstractAction#isEnabled()
	 */
	@Override
	public boolean isEnabled()
	{
		// Always enabled, whatever is selected.
		return true;
	}

}
