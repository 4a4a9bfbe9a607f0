/*
 * Action that marks campaign and treatment campaign set objects for deployment, processing targets
 * in array order. Each target is checked for write permission and lock state; problems are
 * reported and the others run ExecuteProgress through OpRequestUI. While more targets remain,
 * problems and failures appear as prompts with a continue question, and any answer other than 0
 * stops the loop; the last target gets a plain error instead. The frame shows a wait cursor for
 * the whole run, restored in finally.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import com.ralnoro.analytics.crm.persistence.logicalobject.campaign.CICampaignLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.res.MAIcons;
import com.ralnoro.analytics.crm.persistence.logicalobject.treatmentcampaignset.CITreatmentCampaignSetLogicalObject;
import com.ralnoro.console.visuals.MainConsole;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.visuals.Config;
import com.ralnoro.metadata.logical.visuals.UtilGui;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.OpRequestUI;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Marks campaigns and treatment campaign sets for deployment.
 *
 */
public class CICommonActionMarkForDeployment extends AbstractAction
    implements CILogicalObjectResources.ResourceConstInterface
{
    private static final long serialVersionUID = 1L;
    private static final String ICON_MARKFORDEPLOYMENT = "com.ralnoro.visuals.SASIcons.GIF_16/DecisionDiagram_deployed";

    private Frame _frame;
    /**
     * Targets in processing order; the single-object constructor fills slot 0, while the array
     * constructor replaces this array with the caller's own.
     */
    CILogicalObjectLockableInterface[] _lo = new CILogicalObjectLockableInterface[1];
    
	/**
	 * Construct the action for a {@link CILogicalObjectLockableInterface}
	 * 
	 * @param lo
	 *            The {@link CILogicalObjectLockableInterface} that is the target of the action
	 * @param root
	 * @param config
	 * @param frame
	 */
	public CICommonActionMarkForDeployment(final CILogicalObjectLockableInterface lo, final Root root, final Config config, final Frame frame) {

		_frame = frame;

		_lo[0] = lo;
        
        String name = CILogicalObjectResources.getResource("CIACT.MarkForDeployment.txt");
        
        this.putValue(Action.NAME, name);
        this.putValue(Action.SHORT_DESCRIPTION, name);
        this.putValue(Action.SMALL_ICON, MAIcons.getIconResource(ICON_MARKFORDEPLOYMENT));
    }

	/**
	 * CICommonActionMarkForDeployment
	 *
	 * 	Construct the action for a {@link CILogicalObjectLockableInterface}
	 *	an array of them would be passed to this form in some cases (e.g. when
	 *	we had asked for multiple objects)
	 * @param lo
	 * @param root
	 * @param config
	 * @param frame
	 */
	public CICommonActionMarkForDeployment(final CILogicalObjectLockableInterface[] lo, final Root[] root, final Config config, final Frame frame) {

		_frame = frame;

		_lo = lo;
		
		String name = CILogicalObjectResources.getResource("CIACT.MarkForDeployment.txt");
		
		this.putValue(Action.NAME, name);
	    this.putValue(Action.SHORT_DESCRIPTION, name);
	    this.putValue(Action.SMALL_ICON, MAIcons.getIconResource(ICON_MARKFORDEPLOYMENT));
	
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
	 * )
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
			
		// A null or empty target array makes the action a no-op.
		if (null == _lo || _lo.length <= 0) {
			return;
		}

		try
		{
			
			if (null != _frame)
				_frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			final String progressTitle = CILogicalObjectResources.getResource("CIMSG.MarkForDeploymentProgress.title.txt");

			String progressMessage = CILogicalObjectResources.getResource("CIMSG.MarkForDeploymentProgressMessage.txt");
			String title = CILogicalObjectResources.getResource("CIMSG.MarkForDeploymentProblemReport.title.txt");
			String continueMessage = CILogicalObjectResources.getResource("CIMSG.OKToContinue.txt");

			int okToContinueDeploy = 0;
			int numObjs = 0;

			for (CILogicalObjectLockableInterface curLO : _lo)
			{

				try
				{

					// numObjs is the 1-based position of the current target. With 3 targets,
					// targets 1 and 2 satisfy numObjs < length and get continue prompts; target 3
					// gets plain errors.
					numObjs++;

					if (!curLO.isWriteAuthorized())
					{

						String[] args = { curLO.getName() };
						String message = CILogicalObjectResources.getResource("CIMSG.MarkForDeploymentNoPermission.fmt.txt", args);

						if (numObjs < _lo.length)
						{

							message += "\n\n" + continueMessage;

							// Only a return value of 0 lets the loop go on to the next target; any
							// other code breaks out.
							okToContinueDeploy = UtilGui.displayYesYesToAllNoDialog(message, title, 0, 0);

							if (okToContinueDeploy != 0)
							{
								break;
							}

						}
						else
						{
							UtilGui.displayError(message);
						}

					}
					else if (curLO.isLocked())
					{

						String[] args = { curLO.getName() };
						String message = CILogicalObjectResources.getResource("CIMSG.MarkForDeploymentAlreadyLocked.fmt.txt", args);

						if (numObjs < _lo.length)
						{

							message += "\n\n" + continueMessage;

							okToContinueDeploy = UtilGui.displayYesYesToAllNoDialog(message, title, 0, 0);

							if (okToContinueDeploy != 0)
							{
								break;
							}

						}
						else
						{
							UtilGui.displayError(message);
						}

					}
					else
					{

						OpRequestUI opRequestUI = new OpRequestUI(MainConsole.getWorkspace(), progressMessage, progressTitle);

						opRequestUI.setDelayBeforeProgressCancelDialog(50);

						ExecuteProgress execProg = null;

						// Passing the title and prompt lets ExecuteProgress ask whether to
						// continue after a failure; the last target uses the plain constructor, so
						// its failures are only displayed.
						if (numObjs < _lo.length)
						{
							execProg = new ExecuteProgress(curLO, title, continueMessage);
						}
						else
						{
							execProg = new ExecuteProgress(curLO);
						}

						opRequestUI.execute(execProg);

						execProg.isErrorOccurred();
						execProg.isCompleted();

						// False only when a failure prompt inside ExecuteProgress returned
						// non-zero; successes and final-target errors leave the return code at 0.
						if (!execProg.isOKToContinue())
						{
							break;
						}
					}
				}
				catch(Exception ex)
				{

					// Exceptions from the permission check, the lock check or the progress launch
					// always get a continue prompt, even on the last target.
					String message = ex.getLocalizedMessage();

					message += "\n\n" + continueMessage;

					int dlgRetCode;

					dlgRetCode = UtilGui.displayYesYesToAllNoDialog(message, title, 0, 0);

					if (dlgRetCode != 0)
					{
						break;
					}

				}
			}
		}
		catch(Exception ex) {
			UtilGui.displayExceptionError(ex);
			// The error is shown and also rethrown, and the finally block still restores the
			// default cursor.
			throw new RuntimeException(ex);
		}
		finally
		{
			if (null != _frame)
				_frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

	}

	/**
	 * Marks a single logical object for deployment and records the outcome.
	 */
	private class ExecuteProgress implements Runnable {

		/**
		 * Target object; run only acts on campaign and treatment campaign set objects, and any
		 * other type completes without marking and without an error.
		 */
		private Object _args           = null;
		private boolean _completed      = false;
		private boolean _errorOccurred  = false;
		/**
		 * 0 means continue; only a failure prompt sets it, so successful runs keep it at 0.
		 */
		private int _dlgRetCode         = 0;

		/**
		 * Stays null in the single-argument form, which makes run show a plain error instead of a
		 * continue prompt.
		 */
		private String _continuePrompt  = null;
		private String _title					  = null;

		public ExecuteProgress(Object args) {
			this._args = args;

		}

		public ExecuteProgress(Object args, String title, String continuePrompt) {
			this._args = args;

			this._title = title;
			this._continuePrompt = continuePrompt;

		}

		@Override
		public void run() {

			try {
				if (this._args instanceof CICampaignLogicalObject) {

					CICampaignLogicalObject campLO = (CICampaignLogicalObject) this._args;

					campLO.markForDeployment();
				} 
				else if (this._args instanceof CITreatmentCampaignSetLogicalObject) {

					CITreatmentCampaignSetLogicalObject trtCampSetLO = (CITreatmentCampaignSetLogicalObject) this._args;

					trtCampSetLO.markForDeployment();

				}
			} catch (LogicalTypeException ex) {

				// Each of the three exception branches does the same thing: prompt with the
				// continue question when one was given, otherwise show the error, then flag the
				// error.
				if (null != this._continuePrompt) {

					String message = ex.getLocalizedMessage();

					message += "\n\n" + this._continuePrompt;

					this._dlgRetCode = UtilGui.displayYesYesToAllNoDialog(message, this._title, 0, 0);

				} else {
					UtilGui.displayExceptionError(ex);
				}

				this._errorOccurred = true;

				return;
			} catch (RemoteException ex) {

				if (null != this._continuePrompt) {

					String message = ex.getLocalizedMessage();

					message += "\n\n" + this._continuePrompt;

					this._dlgRetCode = UtilGui.displayYesYesToAllNoDialog(message, this._title, 0, 0);

				} else {
					UtilGui.displayExceptionError(ex);
				}

				this._errorOccurred = true;

				return;
			} catch (Exception e) {

				if (null != this._continuePrompt) {

					String message = e.getLocalizedMessage();

					message += "\n\n" + this._continuePrompt;

					this._dlgRetCode = UtilGui.displayYesYesToAllNoDialog(message, this._title, 0, 0);

				} else {
					UtilGui.displayExceptionError(e);

				}

				this._errorOccurred = true;

				return;
			} finally {
				// Set in finally, so it becomes true after success and after every early return
				// from a catch branch.
				this._completed = true;
			}
		}

		public boolean isCompleted() {
			return this._completed;
		}

		public boolean isErrorOccurred() {
			return this._errorOccurred;
		}

		public boolean isOKToContinue() {
			return this._dlgRetCode == 0;
		}

	}
	
}
