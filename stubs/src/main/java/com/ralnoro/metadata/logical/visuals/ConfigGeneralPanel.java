/*
 * Stand-in for the management console's logical-type framework (stubs/): the General tab of a Properties
 * dialog, a real Swing panel with the fields the Config lets the user control: Name (WATextField) and
 * Description (WATextArea), filled with the Config's initial values. On OK (onParentOK) the changed name and
 * description are written to the object (smartPopulateStore).
 */
package com.ralnoro.metadata.logical.visuals;

import com.ralnoro.metadata.remote.Keyword;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public abstract class ConfigGeneralPanel extends WAPropertyTab
{
    private static final long serialVersionUID = 1L;

    /** The name field (a WATextField). */
    public static final String NAME = "Name";

    /** The description field (a WATextArea). */
    public static final String DESCRIPTION = "Description";

    /** The text a creation wizard shows above the fields. */
    public static final String WIZARD_DESCRIPTION = "WizardDescription";

    /** The "last updated" date is not changed by edits of the change list. */
    public static final String LASTUPDATED_UNAFFECTED_BY_CHANGELIST = "LastUpdatedUnaffectedByChangeList";

    private final Config _config;
    private final Map<Object, JComponent> _components = new LinkedHashMap<Object, JComponent>();
    private int _row = 0;

    protected ConfigGeneralPanel(Config config)
    {
        _config = config == null ? new Config() : config;
        setName("General");
        setLayout(new GridBagLayout());
        if (_config.isUserControlled(NAME))
        {
            WATextField name = new WATextField();
            Object value = _config.getInitValue(NAME, null);
            name.setText(value == null ? "" : value.toString());
            name.setEnabled(_config.isEnabled(NAME));
            _components.put(NAME, name);
            addRow("Name:", name, false);
        }
        if (_config.isUserControlled(DESCRIPTION))
        {
            WATextArea description = new WATextArea();
            Object value = _config.getInitValue(DESCRIPTION, null);
            description.setText(value == null ? "" : value.toString());
            description.setRows(4);
            description.setLineWrap(true);
            description.setWrapStyleWord(true);
            description.setEnabled(_config.isEnabled(DESCRIPTION));
            _components.put(DESCRIPTION, description);
            addRow("Description:", new JScrollPane(description), true);
        }
    }

    /** Adds a labelled row to the panel. */
    protected void addRow(String label, JComponent component, boolean grow)
    {
        Insets insets = new Insets(4, 6, 4, 6);
        if (label != null)
            add(new JLabel(label), new GridBagConstraints(0, _row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, insets, 0, 0));
        add(component, new GridBagConstraints(label == null ? 0 : 1, _row, label == null ? 2 : 1, 1, 1, grow ? 1 : 0,
            GridBagConstraints.NORTHWEST, grow ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL, insets, 0, 0));
        _row++;
    }

    public Config getConfig()
    {
        return _config;
    }

    /** The field of the user-controlled key (NAME: a WATextField, DESCRIPTION: a WATextArea), or null. */
    public JComponent getUserControlledComponent(Object key)
    {
        return _components.get(key);
    }

    /** The text of a user-controlled field, or null when the panel has no such field. */
    protected String getUserControlledText(Object key)
    {
        JComponent c = _components.get(key);
        if (c instanceof WATextField)
            return ((WATextField) c).getText();
        if (c instanceof WATextArea)
            return ((WATextArea) c).getText();
        return null;
    }

    /** Writes the edited values to the object. */
    protected abstract void smartPopulateStore() throws MdException, RemoteException;

    /** The question asked before a keyword is removed from the object. */
    protected String getMessageForDeleteKeywordDialog(Keyword keyword) throws RemoteException
    {
        return "Remove the keyword \"" + keyword.getName() + "\"?";
    }

    /** OK of the Properties dialog: the edited values are written to the object. */
    public void onParentOK()
    {
        try
        {
            smartPopulateStore();
        }
        catch (MdException e)
        {
            UtilGui.displayExceptionError(e);
        }
        catch (RemoteException e)
        {
            UtilGui.displayRemoteException(e);
        }
        catch (UnsupportedOperationException e)
        {
            UtilGui.displayError(e.getMessage());
        }
    }
}
