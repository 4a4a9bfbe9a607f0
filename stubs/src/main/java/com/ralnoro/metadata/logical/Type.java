/*
 * Stand-in for the management console's logical-type framework (stubs/): the base of every logical type.
 * A type serves one public type (from the descriptor the Factory gives it), creates its object factory once
 * and says which metadata objects it handles.
 * getMetadataType() gives the descriptor's type name, which is the public type (the plug-in compares it
 * with "CIDecisionEvent" and "CIDecisionProcess").
 */
package com.ralnoro.metadata.logical;

import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdViews;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;
import com.ralnoro.visuals.Resources;

import java.rmi.RemoteException;

import javax.swing.Icon;

public abstract class Type implements TypeInterface
{
    /** The factory the type lives in. */
    protected Factory _factory;

    private TypeDescriptorInterface _descriptor;
    private TypeDescription _description;
    private ObjectFactoryInterface _objectFactory;
    private Icon _icon;

    public Type(Factory factory, TypeDescriptorInterface tdi) throws RemoteException, LogicalTypeException
    {
        if (factory == null)
            throw new LogicalTypeException("A logical type needs the factory it lives in.");
        _factory = factory;
        refresh(tdi);
    }

    /**
     * Takes the (revised) descriptor of the type. A type keeps its public type: a descriptor of another
     * public type is refused.
     */
    public void refresh(TypeDescriptorInterface tdi) throws RemoteException, LogicalTypeException
    {
        TypeDescription description = TypeDescription.of(tdi);
        if (description == null)
            throw new LogicalTypeException("The descriptor " + tdi + " does not name a public type.");
        if (_description != null && !_description.getPublicType().equals(description.getPublicType()))
            throw new LogicalTypeException("The logical type " + getClass().getName() + " serves the public type "
                + _description.getPublicType() + ", not " + description.getPublicType() + ".");
        _descriptor = tdi;
        _description = description;
    }

    /** The descriptor the type was last given. */
    public TypeDescriptorInterface getTypeDescriptor()
    {
        return _descriptor;
    }

    public String getPublicType()
    {
        return _description.getPublicType();
    }

    public String getMetadataType()
    {
        return _description.getPublicType();
    }

    public String getDisplayType()
    {
        return _description.getLabel();
    }

    public String getDescription()
    {
        return _description.getDescription();
    }

    /** The type's object factory, created on first use and then kept. */
    public synchronized ObjectFactoryInterface getObjectFactory()
    {
        if (_objectFactory == null)
            _objectFactory = createObjectFactory();
        return _objectFactory;
    }

    /** Creates the type's object factory. */
    protected abstract ObjectFactoryInterface createObjectFactory();

    /** By default: metadata objects of the type's public type. */
    public boolean isMetadataObjectOfInterest(Root object) throws RemoteException
    {
        MdEntity entity = MdViews.getEntity(object);
        return entity != null && getPublicType().equals(entity.getPublicType());
    }

    /** By default the icon resource named after the public type beside the type's class, if there is one. */
    public Icon getIcon(int state)
    {
        if (_icon == null)
            _icon = Resources.getImageIcon(getClass(), getPublicType());
        return _icon;
    }

    public String toString()
    {
        return getClass().getName() + "[" + getPublicType() + "]";
    }
}
