/*
 * Offers a debug context action that generates input data for a campaign group into a library the
 * user picks. When triggered, it first runs LibrarySelectorProgress under an OpRequestUI to fill
 * an options dialog with every metadata library whose libref matches LIBREF. It then shows the
 * dialog and, if the user confirms, runs GenerateInputDataProgress with the chosen library id and
 * day counts. Each runnable keeps any failure in a volatile field, which the action reads after
 * execute returns and rethrows into one shared error display. The dialog remembers its last
 * library and day values in the session context between uses.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.campaigngroup;

import com.ralnoro.analytics.crm.persistence.client.PersistenceSessionDO;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectLockableInterface;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.ui.LibrarySelectorDialog;
import com.ralnoro.console.visuals.MainConsole;
import com.ralnoro.metadata.logical.UtilPlatformServices;
import com.ralnoro.metadata.logical.visuals.UtilGui;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.Workspace;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLabel;

public class CIDebugActionGenerateInputData extends AbstractAction implements CILogicalObjectResources.ResourceConstInterface
{
	private static final long serialVersionUID = 1L;
	/**
	 * Used both as the libref searched for and as the libref passed to generateInputData, so the
	 * listed libraries and the generated data share the same name.
	 */
	private static final String LIBREF = "MAMODBG";
	
    /**
     * Session context keys under which onOK stores the last choices and from which buildComponents
     * restores them.
     */
    private static final String SCTXT_DEFAULTLIBID =  "SAS.CI.SessionContext.CIDebugActionGenerateInputData.LastSelectedLibrary";
    private static final String SCTXT_HORIZONDAYS =  "SAS.CI.SessionContext.CIDebugActionGenerateInputData.HorizonDays";
    private static final String SCTXT_CHDAYS =  "SAS.CI.SessionContext.CIDebugActionGenerateInputData.ContactHistoryDays";
    
    
    /**
     * Only element 0 is used by actionPerformed, but isEnabled looks at every element.
     */
    CILogicalObjectLockableInterface [] _lo = new CILogicalObjectLockableInterface[1];

	public CIDebugActionGenerateInputData(CILogicalObjectLockableInterface lo)
	{
		_lo[0] = lo;
		String name = CILogicalObjectResources.getResource("CIACT.GenerateInputData.txt");
		putValue(NAME,name);
		putValue(SHORT_DESCRIPTION, name);	
	}
	
	/**
	 * Only the first element is used when the action is performed.
	 * @param lo selected tree elements
	 */
	public CIDebugActionGenerateInputData(CILogicalObjectLockableInterface []  lo)
	{
		// Keeps the caller's array itself, not a copy, so later writes to that array show up here.
		_lo = lo;

		final String name = CILogicalObjectResources.getResource("CIACT.GenerateInputData.txt");
		putValue(NAME,name);
		putValue(SHORT_DESCRIPTION, name);	
		
	}

	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Any other type, including null, ends in the incompatible class message below.
		if(_lo[0] instanceof CICampaignGroupLogicalObject)
		{
			try
			{
				CICampaignGroupLogicalObject groupLO = (CICampaignGroupLogicalObject)_lo[0];
				MAMOOptionsDialog dialog = new MAMOOptionsDialog(Workspace.getWorkspace(),
																  "Create input data options", true);
								
				OpRequestUI opRequestUI = new OpRequestUI(MainConsole.getWorkspace(),
												          "Fetching libraries with the libref '" + LIBREF + "'",
												          "Processing");
			
				opRequestUI.setDelayBeforeProgressCancelDialog(500);
				LibrarySelectorProgress selector = new LibrarySelectorProgress(groupLO,dialog);
				// The exception check right after this relies on execute having run the selector
				// to completion.
				opRequestUI.execute(selector);
				
				if(null != selector.getException())
					throw selector.getException();
					
				// A thrown search failure was already rethrown above, so an empty dialog here
				// means no library matched the libref.
				if(dialog.isEmpty())
				{
					UtilGui.displayError("No libraries with the libref '" + LIBREF + "' found.");
				}
				else
				{
					dialog.show();
					
					// A return value of 1 is taken as confirmation; any other value, or no
					// selected library, skips generation without a message.
					if( (dialog.getReturnValue() == 1) && (null != dialog.getSelectedLibraryId()))
					{
						opRequestUI = new OpRequestUI(MainConsole.getWorkspace(),
								"Generating Input Data for " + groupLO.getName(),
								"Processing");
						opRequestUI.setDelayBeforeProgressCancelDialog(500);
						GenerateInputDataProgress generateData = new GenerateInputDataProgress(groupLO,dialog.getSelectedLibraryId(),dialog.getHorizonDays(),dialog.getContactHistoryDays());
						opRequestUI.execute(generateData);
						
						if(null != generateData.getException())
							throw generateData.getException();
					}
				}
			}
			catch( Exception ex)
	        {
	            UtilGui.displayExceptionError(ex);
	        }
		}
		else
		{
			UtilGui.displayError("Incompatible class: " +  (null == _lo[0] ? "null": _lo[0].getClass().getName()));
		}
	}
	
    /**
     * Returns true as soon as one element has not been deleted, e.g. {deleted, live} gives true; a
     * null or empty array gives false.
     */
    @Override
    public boolean isEnabled()
    {
    	if(null ==_lo)
    		return false;
    	boolean isEnabled = false;
    	for(CILogicalObjectLockableInterface lo : _lo)
    	{
    		isEnabled = !lo.getHasBeenDeleted();
    		if(isEnabled)
    			break;
    	}
    	return isEnabled;
    }
    
    private class LibrarySelectorProgress implements Runnable
    {
    	private final CICampaignGroupLogicalObject lo;
    	private final LibrarySelectorDialog dialog;
    	private volatile Exception ex = null;
    	
    	LibrarySelectorProgress (CICampaignGroupLogicalObject lo, LibrarySelectorDialog dialog)
    	{
    		this.lo=lo;
    		this.dialog=dialog;
    	}
    	
		@Override
		public void run() {
			try{
				// The context class loader is switched to this plugin's loader for the metadata
				// search and restored in finally, even when the search fails.
				final ClassLoader originalCL = Thread.currentThread().getContextClassLoader();
				try{
			    	final ClassLoader pluginCL = getClass().getClassLoader();
					Thread.currentThread().setContextClassLoader(pluginCL);
					
					PersistenceSessionDO psdo = lo.getMASmartObjectIO().createPersistenceSessionDO();
					Filter filter = new Filter("Libref",0,LIBREF);
					filter.setType("SASLibrary");
					
					ServerInterface si = psdo.getOmrRepository().getServer();
					List<SASLibraryInterface> libList = si.search(filter);
					// Each found library is added as its repository id plus display name, and the
					// dialog later offers these for selection.
					if(null != libList)
					{
						for(SASLibraryInterface lib : libList)
							dialog.addLibrary(lib.getReposId(), lib.getName());
					}
				}
				catch (IOException e) {
					// Catching IOException here still lets the finally restore the loader; any
					// other exception reaches the outer catch, and both end up in ex for the
					// caller.
					ex = e;
				}
				finally{
					Thread.currentThread().setContextClassLoader(originalCL);
				}
			}
			catch (Exception e) {
				ex = e;
			}
		}
		
		public Exception getException()
		{
			return ex;
		}
    }
    
    /**
     * Carries the dialog's choices into a call of generateInputData on the group.
     */
    private class GenerateInputDataProgress implements Runnable
    {
    	private final CICampaignGroupLogicalObject lo;
    	final String libraryID;
    	final int horizonDays;
    	final int contactHistoryDays;
    	private volatile Exception ex = null;
    	
    	 GenerateInputDataProgress(CICampaignGroupLogicalObject lo, String libraryID, int horizonDays, int contactHistoryDays)
    	{
    		this.lo=lo;
    		this.libraryID = libraryID;
    		// Values below -1 are raised to -1, e.g. -5 becomes -1, while 0 and 30 pass unchanged;
    		// -1 is also the dialog's empty default.
    		this.horizonDays = -1 > horizonDays ? -1:horizonDays;
    		this.contactHistoryDays = -1 > contactHistoryDays ? -1 : contactHistoryDays;
    	}
    	
    	public Exception getException()
		{
			return ex;
		}
    	
		@Override
		public void run() 
		{
			// With a null group or library id nothing runs and ex stays null, so the caller treats
			// the run as a success.
			if(null != lo && null != libraryID)
			{	
				try
				{
					lo.generateInputData(libraryID, LIBREF, horizonDays, contactHistoryDays);
				}
				catch (Exception e) {
					ex = e;
				}
			}
		}
    }
    
    /**
     * Extends the library selector with two integer fields, one for horizon days and one for
     * contact history days.
     */
    private class MAMOOptionsDialog extends LibrarySelectorDialog
	{
	    private static final long serialVersionUID = 1L;
	    private WAIntTextField horizonDays = null;
	    private WAIntTextField contactHistoryDays = null;
	    
		public MAMOOptionsDialog(Frame frmOwner, String sTitle, boolean bModal) 
		{
			super(frmOwner, sTitle, bModal);
		}
		
		public int getHorizonDays()
		{
			// Before buildComponents has run, the fields are null and -1 is returned.
			return null == horizonDays ? -1 : horizonDays.getValue();
		}
		
		public int getContactHistoryDays()
		{
			return null == contactHistoryDays ? -1 : contactHistoryDays.getValue();
		}
		
		@Override
		protected void buildComponents() 
		{
			 
			horizonDays = new WAIntTextField(true);
			contactHistoryDays = new WAIntTextField(true);
			// -1 is the value shown when the session context holds no earlier choice.
			horizonDays.setValue(-1);
			contactHistoryDays.setValue(-1);
			/*
			 * restore last selection
			 */
			SessionContextInterface sctxt = UtilPlatformServices.getSessionContext();
			// Each restore is guarded on its own, so a missing or wrongly typed attribute leaves
			// only that field at its default.
			try
			{
				Integer i = (Integer)sctxt.getAttribute(SCTXT_HORIZONDAYS);
				if(i!= null)
					horizonDays.setValue(i.intValue());
			}
			catch(Exception e)
			{
				
			}
			try
			{
				Integer i = (Integer)sctxt.getAttribute(SCTXT_CHDAYS);
				if(i!= null)
					contactHistoryDays.setValue(i.intValue());
			}
			catch(Exception e)
			{
				
			}
			try
			{
				String s = (String)sctxt.getAttribute(SCTXT_DEFAULTLIBID);
				if(s!= null)
					setDefaultSelectedLibraryId(s);
			}
			catch(Exception e)
			{
				
			}
			// Runs last, after the restored library id has been handed to
			// setDefaultSelectedLibraryId.
			buildLibraryComboBox();
		}

		@Override
		protected boolean onOK()
		{
			boolean rv = super.onOK();
			// Choices are remembered only when the base class accepts OK; the day values are
			// stored as typed, before any clamping.
			if(rv)
			{
				SessionContextInterface sctxt = UtilPlatformServices.getSessionContext();
				try
				{
					// A failure while storing is swallowed and does not change the returned rv.
					sctxt.setAttribute(SCTXT_DEFAULTLIBID, getSelectedLibraryId());
					sctxt.setAttribute(SCTXT_HORIZONDAYS,  getHorizonDays());
					sctxt.setAttribute(SCTXT_CHDAYS, getContactHistoryDays());
				}
				catch(Exception e)
				{
					
				}
			}
			return rv;
		}
		
		@Override
	    protected void layoutComponents()
	    {
			/*
			 * Just reposition the components in a GridBagLayout
			 */
	        GridBagLayout layout = new GridBagLayout();
	        GridBagConstraints c = new GridBagConstraints();
	        getMainPanel().setLayout(layout);
	        
	        JLabel library = new JLabel("Target Library:");
	        JLabel horizon = new JLabel("Horizon Days:");
	        JLabel chist = new JLabel("Contact History Days:");
	    
	        // Labels go in column 0 and their inputs in column 1, one row each, in this order:
	        // library, horizon days, contact history days.
	        c.fill = GridBagConstraints.HORIZONTAL;
	        
	        c.gridx = 0;
	        c.gridy = 0;
	        getMainPanel().add(library,c);
	    
	        c.gridx = 1;
	        getMainPanel().add(_libraryModel,c);
	        
	        c.gridx = 0;
	        c.gridy = 1;
	        getMainPanel().add(horizon,c);
	    
	        c.gridx = 1;
	        getMainPanel().add(horizonDays,c);
	    
	        c.gridx = 0;
	        c.gridy = 2;
	        getMainPanel().add(chist,c);
	    
	        c.gridx = 1;
	        getMainPanel().add(contactHistoryDays,c);
	    }
	}
}
