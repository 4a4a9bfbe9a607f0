/*
 * Swing action that lets the user choose a new public type for one or more campaign logical
 * objects and applies it to all of them. createChangePublicTypeAction reduces an array to its
 * campaign objects and disables the action when their public types differ. actionPerformed opens
 * SettingSelectorDialog, preselecting the first object's type. After OK with a different choice,
 * it runs ExecuteProgress through OpRequestUI, which calls updatePublicType on each object in
 * turn. Each invocation creates a login context and logs it out in finally.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import com.ralnoro.analytics.crm.persistence.logicalobject.campaign.CICampaignLogicalObject;
import com.ralnoro.console.visuals.MainConsole;
import com.ralnoro.metadata.logical.visuals.UtilGui;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.Workspace;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLabel;

/**
 * Change the public type of a {@link List<CILockableLogicalObject>}
 * @see Action
 **/

public class CICommonActionChangePublicType extends AbstractAction {

    private static final long serialVersionUID = 1L;
    /**
     * Both constructors leave at least one element here; actionPerformed depends on that, because
     * it reads element 0's type as the current value.
     */
    private final List <CILockableLogicalObject> _lo;
    /**
     * Fixed at construction; when false, isEnabled() returns false whatever the deletion state of
     * the targets.
     */
    private final boolean isEnabled;
    
    /**
     * Construct the action for a {@link CICampaignLogicalObject}
     * @param logicalObject
     */
    public CICommonActionChangePublicType(final CICampaignLogicalObject logicalObject) {
        _lo = new ArrayList<CILockableLogicalObject>(1);
        _lo.add(logicalObject);
        setContextInformation(this);
        isEnabled = true;
    }
    
    /**
     * Construct the action for a {@link List<CILockableLogicalObject>}
     * @param los
     * @param isEnabled
     */
    private CICommonActionChangePublicType(final List <CILockableLogicalObject> los, final boolean isEnabled) {
        _lo = los;
        setContextInformation(this);
        this.isEnabled = isEnabled;
    }
    
    /**
     * Creates an action for the {@link CILogicalObjectLockableInterface}'s
     * @param objects
     * @return action
     */
    public static CICommonActionChangePublicType createChangePublicTypeAction(final CILogicalObjectLockableInterface[] objects) {
        // Returns null for a null array, and also when no element is a CICampaignLogicalObject, so
        // callers must check the result.
        if (null == objects)
            return null;
        List <CILockableLogicalObject> inO = null;
        boolean isEnabled = true;
        String lastPublicType= null;
        for (CILogicalObjectLockableInterface lo : objects) {
            if (lo instanceof CICampaignLogicalObject) {
                final CICampaignLogicalObject clo = (CICampaignLogicalObject)lo;
                if (null == inO) {
                    // allocate the array list first time through
                    inO = new ArrayList <CILockableLogicalObject>(objects.length);
                    // The first campaign object's type becomes the reference for all later
                    // comparisons; elements of other types are skipped and do not affect it.
                    lastPublicType = clo.getPublicType();
                }
                inO.add(clo);
                // Null-aware comparison: types "CIDiagram" then null count as a mismatch and
                // disable the action, while two nulls count as equal.
                if (null == lastPublicType ? null != clo.getPublicType() : !lastPublicType.equals(clo.getPublicType())) {
                    // do not enable if the public type is not the same for all the objects
                    isEnabled = false;
                }
                
            }
                
        }
        return null == inO ? null : new CICommonActionChangePublicType(inO, isEnabled);
    }

    
    /**
     * Set the name and mnemonic on the action
     * @param action the change public type action
     */
    private static void setContextInformation(final CICommonActionChangePublicType action)
            {
        UtilGui.setLabelAndMnemonicOnAction(action, "Change Public Type");
    }
    
    /*
     * (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        // Created before the try so that the finally block logs it out even if the dialog throws.
        final CICoreLoginContextImpl context = new CICoreLoginContextImpl();
        try {
            final String oldType = _lo.get(0).getPublicType();
            // The dialog is modal, so show() returns only after it closes; a return value of 1 is
            // treated as OK.
            SettingSelectorDialog  dialog = new SettingSelectorDialog (Workspace.getWorkspace(), "Public Type", true, oldType);
            dialog.show();
            
            if (dialog.getReturnValue() == 1) {
                // OK
                final String newType = null == dialog.getNewPublicType() ? "" : dialog.getNewPublicType();    
                if (!newType.equals(oldType)) {
                    OpRequestUI opRequestUI = new OpRequestUI(MainConsole.getWorkspace(), "Updating public types", "Updating...");
                    opRequestUI.setDelayBeforeProgressCancelDialog(50);
                    
                    ExecuteProgress execProg = new ExecuteProgress(opRequestUI, context, newType);
                    execProg.execute();
                }
            }
        } finally {
            try {
                context.logout();
            } catch (Exception ex) {
                UtilGui.displayExceptionError(ex);
            }
        }
    }
    
    /*
     * (non-Javadoc)
     * @see javax.swing.AbstractAction#isEnabled()
     */
    @Override
    public boolean isEnabled() {
        // Enabled only when all targets share a public type and at least one target has not been
        // deleted.
        if ((null == _lo) || !isEnabled)
            return false;
        for (CILogicalObjectLockableInterface lo : _lo) {
            if (!lo.getHasBeenDeleted()) {
                return true;
            }
        } 
        return false;
    }
    
    
    /**
     * Runnable executed by OpRequestUI; for each target it updates the progress message and then
     * changes the type.
     */
    private class ExecuteProgress implements Runnable {
        private final OpRequestUI requestUI;
        private final CICoreLoginContext context;
        private final String newType;

        ExecuteProgress(final OpRequestUI request, final CICoreLoginContext c, String newType) {
            requestUI = request;
            context = c;
            this.newType = newType;
        }

        @Override
        public void run() {
            
            if (null == _lo)
                return;            
            for (CILockableLogicalObject o: _lo) {
                requestUI.setMessage("Changing the public type of " + o.getName() + " to " + newType);
                try {
                    // A failure on one object is displayed and the loop moves on to the next, so
                    // earlier updates are not undone.
                    o.updatePublicType(newType);
                } catch (Exception e) {
                    UtilGui.displayExceptionError(e);
                }
            }

        }

        public void execute() {
            requestUI.execute(this);
        }
    }
    
    /**
     * Modal dialog offering a fixed list of public types in a combo box, with the caller's current
     * type preselected when it is in the list.
     */
    public class SettingSelectorDialog extends WAStandardDialog
    {
		private static final long serialVersionUID = 1L;
		
		protected WAPanel _panel;

		protected SettingModel _publicTypeSettingsModel;
		protected final String _publicTypeDefault;

		protected List<SettingObject> _settings = new ArrayList<SettingObject>();

        public SettingSelectorDialog (final Frame frmOwner, final String sTitle, final boolean bModal, String publicTypeDefault)
        {
            super(frmOwner, sTitle, bModal);
            // A null default is normalized to "", so the equals call in buildComponents cannot
            // fail and getNewPublicType never returns null before components exist.
            _publicTypeDefault = null == publicTypeDefault ? "" : publicTypeDefault;
        }

        @Override
        protected void initialize()
        {
            setOKButtonVisible(true);
            setCancelButtonVisible(true);
            buildAndSetMainPanel();
            buildComponents();
            layoutComponents();
            super.initialize();
        }

        protected void buildAndSetMainPanel()
        {
        	_panel = new WAPanel();
            setMainPanel(_panel);
        }

        protected void buildComponents()
        {
            // The choices are fixed. A default outside this list, such as "", leaves index 0
            // ("CICampaign") selected.
            final String[] logicalTypes = new String[] {
                "CICampaign",
                "CICampaign_Selection",
                "CICampaign_Decision",
                "CICampaign_DecisionTreatment",
                "CIDiagram",};
            final SettingObject[] objects = new SettingObject[logicalTypes.length];
            int selectedIndex = 0;
            for (int i = 0; i < logicalTypes.length; i++) {
                objects[i] = new SettingObject(logicalTypes[i]);
                if (_publicTypeDefault.equals(logicalTypes[i]))
                    selectedIndex = i;
            }
            _publicTypeSettingsModel = new SettingModel(objects);
            _publicTypeSettingsModel.setSelectedIndex(selectedIndex);
        }
        
        public String getNewPublicType() {
            // Before buildComponents has run, this falls back to the normalized default instead of
            // reading the combo.
            return null == _publicTypeSettingsModel ? _publicTypeDefault : _publicTypeSettingsModel.getSelectedItem().getName();
        }

        protected void layoutComponents()
        {
            final GridBagLayout layout = new GridBagLayout();
            final GridBagConstraints c = new GridBagConstraints();

            getMainPanel().setLayout(layout);

            final JLabel cgroup = new JLabel("Public Type:");
            // The label sits in column 0 and the combo in column 1 of row 0; both stretch
            // horizontally.
            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridx = 0;
            c.gridy = 0;
            getMainPanel().add(cgroup, c);
            c.gridx = 1;
            getMainPanel().add(_publicTypeSettingsModel, c);
        }

        /**
         * Combo box whose items are SettingObject instances, with getSelectedItem narrowed to that
         * type.
         */
        private class SettingModel extends WAComboBox
        {
			private static final long serialVersionUID = 1L;

			SettingModel(final SettingObject ...libraries)
            {
                super(libraries, false);
            }

			@Override
			public SettingObject getSelectedItem() {
				// The cast holds because the combo is only ever built from SettingObject items.
				return (SettingObject)super.getSelectedItem();
			}
        }
        
        private class SettingObject
        {
			private final String name;
			public String getName() {
				return name;
			}
			@Override
			public String toString() {
				return getName();
			}
			SettingObject(final String display) {
				name = display;
			}
        }
    }
    
}
