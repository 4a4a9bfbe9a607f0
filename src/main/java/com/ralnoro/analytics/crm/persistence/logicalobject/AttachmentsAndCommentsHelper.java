/*
 * Resolves a string identifier for a BaseDO item. SharedDefinition items give their shared id. Any
 * other item has an id getter found by reflection and invoked. getSharedIdOrId picks between the
 * two paths, getId asks findMethod for a no-argument "getId" and then "getID", and findMethod
 * searches the runtime class's own methods before its public inherited ones. A null item, no
 * matching getter, a failed invocation or a non-String result all give null.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.cm.client.SharedDefinition;
import com.ralnoro.analytics.crm.error.client.ApplicationException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AttachmentsAndCommentsHelper {
	
	/**
	 * Returns null for a null item; the SharedDefinition check comes first, so such items never
	 * reach the reflective lookup.
	 */
	public static String getSharedIdOrId(BaseDO item) throws ApplicationException {
		
		String id = null;
		
		if (item != null) {
			if (item instanceof SharedDefinition) {
				id = getSharedId(item);
			} else {
				id = getId(item);
			}
		}
		
		return id;
	}

	private static String getSharedId(BaseDO item) throws ApplicationException {
		
		String id = null;
		
		if (item instanceof SharedDefinition) {
			id = ((SharedDefinition)item).getSharedId();
		}
		
		return id;
		
	}

	private static String getId(BaseDO item) {
		
		String id = null;
		
		Method getter = null;
		getter = findMethod(item, "getId", 0);
		
		if (getter == null) {
			getter = findMethod(item, "getID", 0);
		}
			
		Object obj = null;
		if (getter != null) {
			try {
				// Invocation failures are swallowed: obj stays null and the method returns null
				// rather than throwing.
				obj = getter.invoke(item, null);
			} catch (IllegalArgumentException e) {
				
			} catch (IllegalAccessException e) {
				
			} catch (InvocationTargetException e) {
				
			}
		}
		// A getter returning a non-String value, such as a numeric id, also yields null.
		if (obj instanceof String) {
			id = (String)obj;
		}
		
		return id;
	}
	
	private static Method findMethod(Object object, String methodName, int numParams) {
		
		Method method = null;
		
		if ((object == null) || (methodName == null)) {
			return method;
		}
		
		// getDeclaredMethods lists every method declared on the runtime class, including
		// non-public ones; getMethods adds public methods from superclasses and interfaces.
		Class thisClass = object.getClass();
			
		// Consider only the given class object methods (not inherited) first, in a case-insensitive way.
		Method[] methods = thisClass.getDeclaredMethods();
		for (int i=0; i<methods.length; i++) {
			Method thisMethod = methods[i];	
			// The first name match with the right parameter count wins; getDeclaredMethods returns
			// methods in no particular order.
			if (thisMethod.getName().equalsIgnoreCase(methodName)) {
				Object[] paramTypes = thisMethod.getParameterTypes();
				int thisNumParams = 0;
				if (paramTypes != null) {
					thisNumParams = paramTypes.length;
				}
				if (thisNumParams == numParams) {
					method = thisMethod;
					break;
				}
			}
		}
		
		// If not found, consider inherited methods (public only), also in a case-insensitive way.
		if (method == null) {
			methods = thisClass.getMethods();
			for (int i=0; i<methods.length; i++) {
				Method thisMethod = methods[i];	
				if (thisMethod.getName().equalsIgnoreCase(methodName)) {
					Object[] paramTypes = thisMethod.getParameterTypes();
					int thisNumParams = 0;
					if (paramTypes != null) {
						thisNumParams = paramTypes.length;
					}
					if (thisNumParams == numParams) {
						method = thisMethod;
						break;
					}
				}
			}		
		}
		
		return method;
	}
}
