/*
 * Stand-in for the management console's logical-type framework (stubs/): the base of a logical object, a
 * view of one metadata object of the repository (id, name and attributes read from it), with the console's
 * defaults for compatibility, icon, rename and delete (both refused without WriteMetadata).
 */
package com.ralnoro.metadata.logical;

import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.MdViews;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.util.UsageVersion;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

public class LogicalObject implements LogicalObjectInterface
{
    private Root _rootObject;
    private MdEntity _entity;
    private final TypeInterface _typeInterface;
    private final Factory _factory;
    private UsageVersion _oldestVersion;
    private UsageVersion _currentVersion;
    private int[] _oldest;
    private int[] _current;

    public LogicalObject(Root root, TypeInterface ti, Factory factory) throws RemoteException
    {
        if (root == null)
            throw new IllegalArgumentException("A logical object needs its metadata object.");
        _entity = MdViews.getEntity(root);
        if (_entity == null)
            throw new RemoteException("The metadata object " + root + " is not held by the repository.");
        _rootObject = root;
        _typeInterface = ti;
        _factory = factory;
    }

    /** The metadata object the logical object shows. */
    protected Root getRootObject()
    {
        return _rootObject;
    }

    /** The stored object behind the logical object. */
    protected MdEntity getEntity()
    {
        return _entity;
    }

    /** Binds the logical object to a (re-read) metadata object of the same stored object. */
    public void refresh(Root root)
    {
        if (root == null)
            return;
        MdEntity entity = MdViews.getEntity(root);
        if (entity != null)
        {
            _rootObject = root;
            _entity = entity;
        }
    }

    public String getID()
    {
        return _entity.getId();
    }

    public String getName()
    {
        return _entity.getName();
    }

    public String getAttributeValue(String attributeName)
    {
        return _entity.getAttribute(attributeName);
    }

    public TypeInterface getTypeInterface()
    {
        return _typeInterface;
    }

    public Factory getFactory()
    {
        return _factory;
    }

    public Icon getIcon()
    {
        return _typeInterface == null ? null : _typeInterface.getIcon(1);
    }

    /**
     * The usage versions the type supports; an object whose "UsageVersion" attribute (major * 1000000 +
     * minor * 10000) lies outside them is not compatible.
     */
    public void setCompatibility(UsageVersion oldest, UsageVersion current)
    {
        _oldestVersion = oldest;
        _currentVersion = current;
        _oldest = oldest == null ? null : new int[] {oldest.getMajor(), oldest.getMinor()};
        _current = current == null ? null : new int[] {current.getMajor(), current.getMinor()};
    }

    private int[] getObjectVersion()
    {
        String value = _entity.getAttribute("UsageVersion");
        if (value == null || value.trim().length() == 0)
            return null;
        try
        {
            long v = (long) Double.parseDouble(value.trim());
            return new int[] {(int) (v / 1000000L), (int) ((v % 1000000L) / 10000L)};
        }
        catch (NumberFormatException e)
        {
            return new int[] {Integer.MAX_VALUE, 0};
        }
    }

    private static int compare(int[] a, int[] b)
    {
        return a[0] != b[0] ? (a[0] < b[0] ? -1 : 1) : (a[1] < b[1] ? -1 : (a[1] == b[1] ? 0 : 1));
    }

    public boolean isCompatible()
    {
        int[] version = getObjectVersion();
        if (version == null)
            return true;
        if (_oldest != null && compare(version, _oldest) < 0)
            return false;
        return _current == null || compare(version, _current) <= 0;
    }

    public String getNotCompatibleMessage()
    {
        int[] version = getObjectVersion();
        return "The object " + getName() + " has the usage version "
            + (version == null ? "(none)" : version[0] + "." + version[1])
            + ", which its type does not support (from " + _oldestVersion + " to " + _currentVersion + ").";
    }

    private boolean isWritable()
    {
        return !_entity.isDeleted()
            && _entity.isAuthorized(MdRepository.getInstance().getCurrentUser(), "WriteMetadata");
    }

    public boolean isRenameAllowed() throws LogicalTypeException
    {
        return isWritable();
    }

    public boolean isDeleteAllowed() throws LogicalTypeException, RemoteException
    {
        return isWritable();
    }

    /** Renames the metadata object; refused without permission or when the folder already holds that name. */
    public void rename(String name, OperationUserInteractionInterface userInteraction)
        throws LogicalTypeException, RemoteException
    {
        if (name == null || name.trim().length() == 0)
            throw new LogicalTypeException("A name is required.");
        if (!isCompatible())
            throw new LogicalTypeException(getNotCompatibleMessage());
        if (!isRenameAllowed())
            throw new LogicalTypeException("You are not allowed to rename " + getName() + ".");
        if (name.equals(getName()))
            return;
        MdEntity folder = _entity.getFolder();
        if (folder != null)
        {
            for (MdEntity member : folder.getMembers())
            {
                if (member != _entity && name.equals(member.getName())
                    && equal(member.getPublicType(), _entity.getPublicType()))
                    throw new LogicalTypeException("The folder " + folder.getPath() + " already holds an object named "
                        + name + ".");
            }
        }
        _entity.setName(name);
        fireEvent(false);
    }

    /** Tells the console's listeners (MdFactory) that the object was modified or deleted. */
    private void fireEvent(boolean deleted)
    {
        try
        {
            Map<String, String> objects = new HashMap<String, String>();
            objects.put(_rootObject.getFQID(), _rootObject.getCMetadataType());
            MdFactoryEvent event = new MdFactoryEvent(MdFactory.getInstance(), objects);
            if (deleted)
                MdFactory.getInstance().fireMdObjectsDeleted(event);
            else
                MdFactory.getInstance().fireMdObjectsModified(event);
        }
        catch (RemoteException e)
        {
            // the object's identity cannot be read: no event
        }
    }

    private static boolean equal(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }

    /** Deletes the metadata object; refused without permission. */
    public boolean delete(OperationUserInteractionInterface userInteraction) throws RemoteException, LogicalTypeException
    {
        if (!isCompatible())
            throw new LogicalTypeException(getNotCompatibleMessage());
        if (!isDeleteAllowed())
            throw new LogicalTypeException("You are not allowed to delete " + getName() + ".");
        _entity.getRepository().delete(_entity);
        fireEvent(true);
        return true;
    }

    public String toString()
    {
        return getName();
    }
}
