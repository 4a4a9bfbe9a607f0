package com.ralnoro.analytics.crm.persistence.logicalobject.diagram;

import com.ralnoro.analytics.crm.persistence.logicalobject.CICoreLoginContext;
import com.ralnoro.analytics.crm.persistence.logicalobject.CICoreLoginContextImpl;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectLockableInterface;
import com.ralnoro.analytics.crm.persistence.logicalobject.campaign.CICampaignLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CIPromotionLog;
import com.ralnoro.console.visuals.MainConsole;
import com.ralnoro.metadata.logical.visuals.UtilGui;
import com.ralnoro.workspace.OpRequestUI;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * An implementation of an {@code Action} that initiates an "In-Place" migration of the underlying
 * {@link CICampaignLogicalObject}.
 */
public class CIDiagramActionMigrateInPlace extends AbstractAction {

	private static final long serialVersionUID = 1L;
	
	List<CICampaignLogicalObject> _lo = null;

	public CIDiagramActionMigrateInPlace(CICampaignLogicalObject logicalObject) {
		super();
		_lo = new ArrayList<CICampaignLogicalObject>(1);
		_lo.add(logicalObject);
		setContextInformation(this);
	}

	private CIDiagramActionMigrateInPlace(List<CICampaignLogicalObject> los) {
		super();
		_lo = los;
		setContextInformation(this);
	}

	/**
	 * Provides a nicer pattern for instantiation of an action to Migrate a set of Diagrams from an array
	 * of Object.
	 * @param objects An array of {@link CILogicalObjectLockableInterface}s collected from LogicalSelections.
	 * @return A {@link CIDiagramActionMigrateInPlace} that wraps a set of CICampaignLogicalObjects if
	 * objects contains at least one; {@code null} otherwise.
	 */
	public static CIDiagramActionMigrateInPlace createMigrateAction(CILogicalObjectLockableInterface[] objects) {
		// A null array gives no action. Entries that are not CICampaignLogicalObject are skipped,
		// and the list is made only on the first match, so an array without one also returns null.
		if (null == objects) {return null;}
		List<CICampaignLogicalObject> inO = null;
		{
			for (CILogicalObjectLockableInterface lo : objects) {
				if (lo instanceof CICampaignLogicalObject) {
					if (null == inO) {
						inO = new ArrayList<CICampaignLogicalObject>(objects.length);
					}
					inO.add((CICampaignLogicalObject)lo);
				}
			}
		}
		
		return (null == inO) ? null : new CIDiagramActionMigrateInPlace(inO);
	}
	
	private static void setContextInformation(final CIDiagramActionMigrateInPlace action) {
		UtilGui.setLabelAndMnemonicOnAction(action, "Migrate");
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The context is created outside the try so the finally block always logs it out once
		// execute returns or throws. A logout failure is shown, not rethrown.
		CICoreLoginContextImpl context = new CICoreLoginContextImpl();
		try {
			/* Short delay before the progress/cancel dialog is shown. */
			OpRequestUI opRequestUI = new OpRequestUI(MainConsole.getWorkspace(), "Migrating", "Migrating...");
			opRequestUI.setDelayBeforeProgressCancelDialog(50);
			ExecuteProgress execProg = new ExecuteProgress(opRequestUI, context);
			execProg.execute();

		} finally {
			try {
				context.logout();
			} catch (Exception ex) {
				UtilGui.displayExceptionError(ex);
			}
		}
	}

	@Override
	public boolean isEnabled() {
		// Enabled while any wrapped object is not yet deleted. If all are deleted, this is false.
		if (null == _lo) {return false;}
		Iterator iterator = _lo.iterator();
		while (iterator.hasNext()) {
			CICampaignLogicalObject lo = (CICampaignLogicalObject)iterator.next();
			if (false == lo.getHasBeenDeleted()) {return true;}
		}
		return false;
	}
	
	private class ExecuteProgress implements Runnable {
		private final OpRequestUI requestUI;
		private final CICoreLoginContext context;

		ExecuteProgress(OpRequestUI request, CICoreLoginContext loginContext) {
			this.requestUI = request;
			this.context = loginContext;
		}

		@Override
		public void run() {
			if (null == _lo) {return;}
			// Each object is migrated on its own. A failure is shown and the loop goes on, so one
			// bad object does not stop the rest.
			for (CICampaignLogicalObject lo : _lo) {
				this.requestUI.setMessage("Migrating " + lo.getName() + "...");
				try {
					lo.migrateObject(context, CIPromotionLog.getLogger(null));
				} catch (RemoteException e) {
					// RemoteException has to be caught before Exception, or the later clause would
					// not compile. It gets the remote-specific display.
					UtilGui.displayRemoteException(e);
				} catch (Exception e) {
					UtilGui.displayExceptionError(e);
				}
			}
		}

		public void execute() {
			this.requestUI.execute(this);
		}

	} // End class ExecuteProgress

}
