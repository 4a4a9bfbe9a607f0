package com.ralnoro.analytics.crm.persistence.logicalobject;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.objects.MAPO;
import com.ralnoro.metadata.promotion.Log;

import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * A MAPO template method, with extensions available for any class that needs
 * to act on or replace the values of a MAPO.
 */
public abstract class CIMAPOTemplateMethod implements CIMAPOTemplateInterface {
    /**
     * @param target The MAPO to walk.
     * 
     * @return The MAPO, probably the very same MAPO.
     * @throws ApplicationException
     */
    @Override
    public MAPO visitMAPO(MAPO target)
        throws ApplicationException {
        // The class-specific action runs first and may return a different MAPO. The properties of
        // the returned MAPO are the ones walked.
        target = performMAPOClassSpecificActions(target);
        Map<Object,Object> props = target.getProperties();
        Set<Map.Entry<Object,Object>> mapSet = props.entrySet();
        for (Map.Entry<Object,Object> prop : mapSet) {
            Object val = prop.getValue();
            Object replVal = visitObject(val);
            if (replVal != val) {
                // Only the entry's value is replaced; the map is not structurally changed during
                // iteration.
                prop.setValue(replVal);
            }
        }
        return target;
    }

    /**
     * Perform those operations specific to the class of the MAPO before its
     * properties are visited.
     * 
     * @param target The MAPO to act on.
     * 
     * @return The MAPO passed in.
     * 
     * @throws ApplicationException
     */
    @SuppressWarnings("unused")
    protected MAPO performMAPOClassSpecificActions(MAPO target)
        throws ApplicationException {
        return target;
    }

    /**
     * Convenience method to visit an object and implement, presumably, a
     * replacement strategy.
     * 
     * @param o The original object.
     * @return The object passed in, or a replacement object.
     * @throws ApplicationException
     */
    final Object visitObject(Object o)
        throws ApplicationException {
        // Only String, List and MAPO values are dispatched. Null and all other types are returned
        // unchanged.
        Object lVal = o;
        if (lVal instanceof String) {
            return handleProperty((String)lVal);
        }
        else if (lVal instanceof List) {
            // WARNING!  Recursion happens here, too
            return handleProperty((List)o);
        }
        else if (lVal instanceof MAPO) {
            // Recursion also
            return visitMAPO((MAPO)lVal);
        }
        return lVal;
    }
    
    /**
     * Handles a string property value.
     * 
     * @param value The string being evaluated.
     * @return The string passed in, or a replacement.
     * 
     * @throws ApplicationException
     */
    @SuppressWarnings("unused")
    protected String handleProperty(String value)
    throws ApplicationException {
        return value;
    }

    /**
     * Visits each element of a list, replacing it in place when the visit
     * returns a different object.
     * 
     * @param value List required to change.
     * @return The list passed in (in fact, this implementation changes the
     *  list passed in).
     * @throws ApplicationException
     */
    @SuppressWarnings("unchecked")
    protected List handleProperty(List value)
        throws ApplicationException {
        // Lists nested in lists are visited recursively. The list must support ListIterator.set
        // for any replacement.
        ListIterator lIter = value.listIterator();

        while (lIter.hasNext()) {
            Object lVal = lIter.next();
            Object rVal = visitObject(lVal);
            if (lVal != rVal) {
                // set replaces the element last returned by next().
                lIter.set(rVal);
            }
        }
        return value;
    }

    /** {@inheritDoc} */
    @Override
    public Log getLogger() {
        return null;
    }
}
