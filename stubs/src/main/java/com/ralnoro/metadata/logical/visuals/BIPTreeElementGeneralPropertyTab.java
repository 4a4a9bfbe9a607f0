/*
 * Stand-in for the management console's logical-type framework (stubs/): the General tab of a metadata
 * object in a folder (name, description, type and location). smartPopulateStore writes what the user
 * changed: a new name through the logical object's rename, a new description to the object's "Desc".
 */
package com.ralnoro.metadata.logical.visuals;

import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdViews;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;

import java.rmi.RemoteException;

import javax.swing.JLabel;

public class BIPTreeElementGeneralPropertyTab extends ConfigGeneralPanel
{
    private static final long serialVersionUID = 1L;

    private final Root _root;
    private final Tree _tree;
    private final int _wizardIndex;
    private final TypeInterface _typeInterface;
    private final LogicalObjectInterface _logicalObject;

    /** The tab of a new object of the type (creation wizard). */
    public BIPTreeElementGeneralPropertyTab(Root root, Tree tree, int wizardIndex, TypeInterface type, Config config)
        throws RemoteException
    {
        this(root, tree, wizardIndex, type, null, config);
    }

    /** The tab of an existing object. */
    public BIPTreeElementGeneralPropertyTab(Root root, Tree tree, int wizardIndex, LogicalObjectInterface logicalObject,
                                            Config config) throws RemoteException
    {
        this(root, tree, wizardIndex, logicalObject == null ? null : logicalObject.getTypeInterface(), logicalObject,
            config);
    }

    private BIPTreeElementGeneralPropertyTab(Root root, Tree tree, int wizardIndex, TypeInterface type,
                                             LogicalObjectInterface logicalObject, Config config) throws RemoteException
    {
        super(config);
        _root = root;
        _tree = tree;
        _wizardIndex = wizardIndex;
        _typeInterface = type;
        _logicalObject = logicalObject;
        if (type != null)
            addRow("Type:", new JLabel(type.getDisplayType()), false);
        MdEntity folder = MdViews.getEntity(tree);
        if (folder != null)
            addRow("Location:", new JLabel(folder.getPath()), false);
    }

    public Root getRoot()
    {
        return _root;
    }

    public Tree getTree()
    {
        return _tree;
    }

    public TypeInterface getTypeInterface()
    {
        return _typeInterface;
    }

    public LogicalObjectInterface getLogicalObject()
    {
        return _logicalObject;
    }

    public int getIndex()
    {
        return _wizardIndex;
    }

    protected void smartPopulateStore() throws MdException, RemoteException
    {
        if (_logicalObject == null)
            return;
        String name = getUserControlledText(NAME);
        if (name != null && getConfig().isEnabled(NAME))
        {
            name = name.trim();
            if (name.length() > 0 && !name.equals(_logicalObject.getName()))
            {
                try
                {
                    _logicalObject.rename(name, null);
                }
                catch (LogicalTypeException e)
                {
                    throw new MdException(e);
                }
            }
        }
        String description = getUserControlledText(DESCRIPTION);
        if (description != null && getConfig().isEnabled(DESCRIPTION))
        {
            String current = _logicalObject.getAttributeValue("Desc");
            if (!description.equals(current == null ? "" : current))
            {
                MdEntity entity = MdViews.getEntity(_root);
                if (entity == null)
                    throw new MdException("The object " + _logicalObject.getName() + " is not in the repository.");
                entity.setAttribute("Desc", description);
            }
        }
    }
}
