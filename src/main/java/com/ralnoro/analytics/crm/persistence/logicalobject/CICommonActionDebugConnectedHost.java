/*
 * Diagnostic action that reports which authentication client and server the session uses, then
 * performs a logon with a generated password. actionPerformed starts ExecuteProgress through
 * OpRequestUI with a short delay before the progress dialog. The action is enabled while its
 * single wrapped object has not been deleted.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import com.ralnoro.console.visuals.MainConsole;
import com.ralnoro.metadata.logical.UtilPlatformServices;
import com.ralnoro.metadata.logical.visuals.UtilGui;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.security.authentication.client.AuthenticationClient;
import com.ralnoro.svcs.security.authentication.client.AuthenticationClientHolder;
import com.ralnoro.workspace.OpRequestUI;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * Shows the connected host 
 * @see Action
 **/

public class CICommonActionDebugConnectedHost extends AbstractAction {

    private static final long serialVersionUID = 1L;
    /**
     * Holds exactly one object; it is used only by the enablement and null checks, not by the
     * diagnostic itself.
     */
    private final List<CILogicalObjectLockableInterface> _lo;
    private final boolean isEnabled;
    
    /**
     * Construct the action for a {@link CILogicalObjectLockableInterface}
     * @param logicalObject
     */
    public CICommonActionDebugConnectedHost(final CILogicalObjectLockableInterface logicalObject) {
        _lo = new ArrayList<CILogicalObjectLockableInterface>(1);

        _lo.add(logicalObject);
        setContextInformation(this);
        isEnabled = true;
    }
    
    /**
     * Set the name and mnemonic on the action
     * @param action the debug connected host action
     */
    private static void setContextInformation(final CICommonActionDebugConnectedHost action)
            {
        UtilGui.setLabelAndMnemonicOnAction(action, "Debug Connected Host (CI)");
    }
    
    /*
     * (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        OpRequestUI opRequestUI = new OpRequestUI(MainConsole.getWorkspace(), "Checking Host Connection", "Checking Connection...");
        opRequestUI.setDelayBeforeProgressCancelDialog(50);
        
        ExecuteProgress execProg = new ExecuteProgress(opRequestUI);
        execProg.execute();
    }
    
    /*
     * (non-Javadoc)
     * @see javax.swing.AbstractAction#isEnabled()
     */
    @Override
    public boolean isEnabled() {
        // Enabled only while the wrapped object has not been deleted.
        if ((null == _lo) || !isEnabled)
            return false;
        for (CILogicalObjectLockableInterface lo : _lo) {
            if (!lo.getHasBeenDeleted()) {
                return true;
            }
        } 
        return false;
    }
    
    
    private class ExecuteProgress implements Runnable {
        private final OpRequestUI requestUI;

        ExecuteProgress(final OpRequestUI request) {
            requestUI = request;
        }

        @Override
        public void run() {
             try
             {
	            if (null == _lo)
	                return;            
	            // With no authentication client registered, an error is shown and no logon is
	            // attempted.
	            if (null == AuthenticationClientHolder.get()) {
	            	UtilGui.displayError("No AuthenticationClient set!");
	            }
	            else {
	            	UserContextInterface uc = UtilPlatformServices.getUserContext();
	            	final AuthenticationClient ac = AuthenticationClientHolder.get();
	            	
	            	// Built once and reused, so the final message keeps the client class, CAS URL
	            	// and auth server host after the "logging in" suffix is dropped.
	            	String rootMessage = ac.getClass().getSimpleName() + " using URL at " + ac.getCasUrl() + "\nAuthServer: " + uc.getAuthServer().getHost() + "\n";
	            	
	            	requestUI.setMessage(rootMessage + "logging in CI...");    	
	            	LOHelper.logonWithGeneratedPassword();
	            	// The two-second pause keeps the logging-in message on screen before it is
	            	// replaced by the plain summary.
	            	Thread.sleep(2000);
	            	requestUI.setMessage(rootMessage);
	            }
             }
             catch (RuntimeException e) { throw e; }
             catch (Exception e)        { throw new RuntimeException(e); }
        }

        public void execute() {
            requestUI.execute(this);
        }
    }
    
}
