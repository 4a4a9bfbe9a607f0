/*
 * Swing action that renames a diagram or campaign logical object. When triggered, it reads the
 * object's current name and shows it in a text input dialog parented to the workspace frame. It
 * then passes the entered text to the object's rename. Remote and logical-type failures are shown
 * to the user in dialogs and are not rethrown.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.campaign;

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

/**
 * An action for renaming diagrams and campaigns.
 */
class CICampaignActionRename extends AbstractAction 
{
    
	private static final long serialVersionUID = 1L;

	/**
     * The logical object to be manipulated.
     */
    LogicalObjectInterface _logicalObject;
    
    /**
     * Constructor.
     * @param logicalObject - logical object diagram.
     */
    public CICampaignActionRename(LogicalObjectInterface logicalObject)
    {
        _logicalObject = logicalObject;
        // Label and setting the mnemonic in the label.
        UtilGui.setLabelAndMnemonicOnAction(this, "Rename");
        putValue(AbstractAction.SMALL_ICON, Resources.getImageIcon(MAIcons.class, "Rename"));
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) 
    {
        try
        {
            String originalName = _logicalObject.getName();
            String previousNameToDisplay = originalName;

            Frame frame = Workspace.getWorkspace();
            // The dialog opens prefilled with the current name, so the user edits it rather than
            // retyping it.
            String newName = TextInputDialog.showInputDialog(
                    frame,
                    "Rename",
                    "Type a new name",
                    60,
                    previousNameToDisplay);            
            // A null result means the dialog was cancelled, so nothing is renamed. An unchanged or
            // empty entry is not null and still reaches rename.
            if (newName == null)
            {
                return;
            }
            _logicalObject.rename(newName, null);
        }
        catch(RemoteException re)
        {
            // A RemoteException can come from getName or rename. Either way, the action ends after
            // the error is displayed.
            UtilGui.displayRemoteException(re);
        }
        catch(LogicalTypeException le)
        {
            UtilGui.displayExceptionError(le);
        }
    }

}
