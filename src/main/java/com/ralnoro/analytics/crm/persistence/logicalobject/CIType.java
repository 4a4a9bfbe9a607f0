package com.ralnoro.analytics.crm.persistence.logicalobject;

import com.ralnoro.ci.services.common.util.ClassWrapUtilJA;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.LogicalTypeIconInterface;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.logical.Type;
import com.ralnoro.metadata.promotion.ExportListener;
import com.ralnoro.metadata.promotion.ImportListener;
import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;

import java.rmi.RemoteException;

/**
 * Base for CI logical types. By default, icons are not loaded from the type, and a type reports
 * itself as neither RDM nor MA related.
 */
public abstract class CIType extends Type implements LogicalTypeIconInterface {
    /**
     * Enumeration used in CI type descendants to deterimne if the type is
     * an RDM specific artifact.
     */
    public enum RDMRelated {
        YES,
        NO
    }

    /**
     * Enumeration used in CI type descendants to deterimne if the type is
     * an MA specific artifact.
     */
    public enum MARelated {
        YES,
        NO
    }

    /**
     * ctor
     * 
     * @param factory in which this type lives
     * @param tdi stores the logical type
     * 
     * @throws RemoteException
     * @throws LogicalTypeException
     */
    public CIType(Factory factory, TypeDescriptorInterface tdi)
            throws RemoteException, LogicalTypeException {
        super(factory, tdi);
    }

    /**
     * @return false; icons are not loaded from the type.
     */
    public boolean isIconLoadedFromType() {
        return false;
    }

    /**
     * Default method to determine if a logical type descended from RDM
     * exposes an RDM public object behind the type.  Subclasses should
     * change this if applicable.
     * 
     * @return RDMRelated.YES if the subclass is RDM-related, RDMRelated.NO
     *  otherwise.
     */
    public RDMRelated isRDMArtifact() {
        return RDMRelated.NO;
    }

    /**
     * Default method to determine if a logical type descended from MA
     * exposes an MA public object behind the type.  Subclasses should
     * change this if applicable.
     * 
     * @return MARelated.YES if the subclass is MA-related, MARelated.NO
     *  otherwise.
     */
    public MARelated isMAArtifact() {
        return MARelated.NO;
    }

    /**
     * Helper method to create new instances of CIType descendants through
     * their (Factory, TypeDescriptorInterface) constructor, with class loader
     * protection.
     * 
     * @param <T> The CIType descendant to create
     * @param c The class of the instance
     * @param factory The factory for the instance.
     * @param tdi The model type descriptor for the instance
     * 
     * @return An instance of type T
     */
    protected static <T extends CIType> T newCIType(Class<T> c,
                                                    Factory factory,
                                                    TypeDescriptorInterface tdi) {
        // These argument types must match a constructor of T exactly, taking (Factory,
        // TypeDescriptorInterface) in that order.
        Class<?>[] argTypes =  new Class[] { Factory.class,
                                             TypeDescriptorInterface.class };
        Object[] constructorArgs = new Object[] { factory, tdi };
        Object o = 
            ClassWrapUtilJA.newWithCLProtection(c, argTypes, constructorArgs);
        // The cast is unchecked.
        return (T) o;

    }

    /**
     * Creates ImportListener instances for this type, hiding the class loader
     * protection from the consumers
     * 
     * @param c Target ImportListener class
     * 
     * @return An instance of T created for this type
     */
    protected <T extends ImportListener> T newImportListener(Class<T> c) {
        // The listener class needs a constructor taking a single TransportableTypeInterface. This
        // type is passed as that argument.
        Class<?>[] argTypes = new Class[] { TransportableTypeInterface.class };
        Object o =
            ClassWrapUtilJA.newWithCLProtection(c, argTypes, new Object[] {this});
        // The cast is unchecked.
        return (T) o;
    }

    /**
     * Creates ExportListener instances for this type, hiding the class loader
     * protection from the consumers
     * 
     * @param c Target ExportListener class
     * 
     * @return An instance of T created for this type
     */
    protected <T extends ExportListener> T newExportListener(Class<T> c) {
        // The listener class needs a constructor taking a single TransportableTypeInterface. This
        // type is passed as that argument.
        Class<?>[] argTypes = new Class[] {TransportableTypeInterface.class};
        Object o =
            ClassWrapUtilJA.newWithCLProtection(c, argTypes, new Object[] {this});
        // The cast is unchecked.
        return (T) o;
    }
}
