/*
 * Stand-in for the product's mid-tier client API (stubs/): reflective access to data object properties by
 * name (getter/setter, else the "_name" field), and the table of the properties that a package import may
 * substitute (export definition path or library: ExportDefinitionDO "path", type
 * "CIExportDefinition.PathOrLibname"; decision process library: ProcessDO "libname", type "CIDecisionProcess").
 */
package com.ralnoro.analytics.crm.client;

import com.ralnoro.analytics.crm.error.client.ApplicationException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DOHelper
{
    /** Substitutable properties: simple DO class name, property name, substitution type name. */
    private static final String[][] SUBSTITUTION_PROPERTIES = {
        {"ExportDefinitionDO", "path", "CIExportDefinition.PathOrLibname"},
        {"ProcessDO", "libname", "CIDecisionProcess"},
    };

    private DOHelper()
    {
    }

    /** The substitutable properties of the class and its superclasses. */
    public static List<PropInfo> getPropInfoForSubstitutionProperties(Class<?> doClass) throws ApplicationException
    {
        List<PropInfo> list = new ArrayList<PropInfo>();
        for (Class<?> c = doClass; c != null && c != Object.class; c = c.getSuperclass())
        {
            for (String[] entry : SUBSTITUTION_PROPERTIES)
            {
                if (entry[0].equals(c.getSimpleName()))
                    list.add(new PropInfo(doClass.getName(), entry[1], entry[2]));
            }
        }
        return list;
    }

    /** The property's value as text ("" when unset). */
    public static String getPropValue(BaseDO dataObject, String propName) throws ApplicationException
    {
        Object value = getProperty(dataObject, propName);
        return value == null ? "" : String.valueOf(value);
    }

    /** Sets the property from its text form (converted to the property's number or boolean type). */
    public static void setPropValue(BaseDO dataObject, String propName, String value) throws ApplicationException
    {
        Class<?> type = getPropertyType(dataObject, propName);
        setProperty(dataObject, propName, convert(value, type));
    }

    /** The value of the property: the getter getX()/isX(), else the field _x. */
    public static Object getProperty(Object target, String propName) throws ApplicationException
    {
        String cap = capitalize(propName);
        Method getter = findMethod(target.getClass(), "get" + cap, 0);
        if (getter == null)
            getter = findMethod(target.getClass(), "is" + cap, 0);
        try
        {
            if (getter != null)
                return getter.invoke(target);
            Field field = findField(target.getClass(), propName);
            if (field == null)
                throw new ApplicationException("No property " + propName + " in " + target.getClass().getName());
            return field.get(target);
        }
        catch (IllegalAccessException e)
        {
            throw new ApplicationException(e);
        }
        catch (InvocationTargetException e)
        {
            throw new ApplicationException(e.getCause() == null ? e : e.getCause());
        }
    }

    /** Sets the property: the setter setX(value), else the field _x. */
    public static void setProperty(Object target, String propName, Object value) throws ApplicationException
    {
        Method setter = findMethod(target.getClass(), "set" + capitalize(propName), 1);
        try
        {
            if (setter != null)
            {
                setter.invoke(target, value);
                return;
            }
            Field field = findField(target.getClass(), propName);
            if (field == null)
                throw new ApplicationException("No property " + propName + " in " + target.getClass().getName());
            field.set(target, value);
        }
        catch (IllegalAccessException e)
        {
            throw new ApplicationException(e);
        }
        catch (IllegalArgumentException e)
        {
            throw new ApplicationException(e);
        }
        catch (InvocationTargetException e)
        {
            throw new ApplicationException(e.getCause() == null ? e : e.getCause());
        }
    }

    /** Whether the object has the property (a getter or the field). */
    public static boolean hasProperty(Object target, String propName)
    {
        String cap = capitalize(propName);
        return findMethod(target.getClass(), "get" + cap, 0) != null
            || findMethod(target.getClass(), "is" + cap, 0) != null
            || findField(target.getClass(), propName) != null;
    }

    private static Class<?> getPropertyType(Object target, String propName) throws ApplicationException
    {
        Method setter = findMethod(target.getClass(), "set" + capitalize(propName), 1);
        if (setter != null)
            return setter.getParameterTypes()[0];
        Field field = findField(target.getClass(), propName);
        if (field == null)
            throw new ApplicationException("No property " + propName + " in " + target.getClass().getName());
        return field.getType();
    }

    private static Object convert(String value, Class<?> type) throws ApplicationException
    {
        if (value == null || type == String.class || type == Object.class)
            return value;
        try
        {
            if (type == int.class || type == Integer.class)
                return Integer.valueOf(value.trim());
            if (type == long.class || type == Long.class)
                return Long.valueOf(value.trim());
            if (type == double.class || type == Double.class)
                return Double.valueOf(value.trim());
            if (type == boolean.class || type == Boolean.class)
                return Boolean.valueOf(value.trim());
        }
        catch (NumberFormatException e)
        {
            throw new ApplicationException(e);
        }
        throw new ApplicationException("A property of type " + type.getName() + " cannot be set from text");
    }

    private static String capitalize(String name)
    {
        String n = name.startsWith("_") ? name.substring(1) : name;
        return n.length() == 0 ? n : Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }

    private static Method findMethod(Class<?> c, String name, int arity)
    {
        for (Method m : c.getMethods())
        {
            if (m.getName().equals(name) && m.getParameterTypes().length == arity
                && !Modifier.isStatic(m.getModifiers()))
                return m;
        }
        return null;
    }

    private static Field findField(Class<?> c, String propName)
    {
        String n = propName.startsWith("_") ? propName.substring(1) : propName;
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass())
        {
            for (Field f : k.getDeclaredFields())
            {
                if (!Modifier.isStatic(f.getModifiers())
                    && (f.getName().equals("_" + n) || f.getName().equals(n)))
                {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }
}
