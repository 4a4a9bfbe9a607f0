/*
 * Stand-in for the product's persistence layer (stubs/): reads and writes the fields of data objects (DOs)
 * by name, the way MAPO and the concise attributes see them (field "_name" is property "_name").
 */
package com.ralnoro.analytics.crm.persistence.objects;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public final class DOFields
{
    private DOFields()
    {
    }

    /** The instance fields of the class and its superclasses (a subclass field hides a superclass one). */
    public static List<Field> fields(Class<?> c)
    {
        List<Field> list = new ArrayList<Field>();
        List<String> names = new ArrayList<String>();
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass())
        {
            for (Field f : k.getDeclaredFields())
            {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || names.contains(f.getName()))
                    continue;
                f.setAccessible(true);
                list.add(f);
                names.add(f.getName());
            }
        }
        return list;
    }

    public static Field field(Class<?> c, String name)
    {
        for (Field f : fields(c))
        {
            if (f.getName().equals(name))
                return f;
        }
        return null;
    }

    /** The value of the named field, null when the object has no such field. */
    public static Object get(Object o, String name)
    {
        Field f = o == null ? null : field(o.getClass(), name);
        try
        {
            return f == null ? null : f.get(o);
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the named field (the value converted to its type); false when there is no such field. */
    public static boolean set(Object o, String name, Object value)
    {
        Field f = field(o.getClass(), name);
        if (f == null)
            return false;
        Object v = convert(value, f.getType());
        if (v == null && f.getType().isPrimitive())
            return false;
        try
        {
            f.set(o, v);
            return true;
        }
        catch (IllegalArgumentException e)
        {
            return false;
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** A new instance through the no-argument constructor (of any access). */
    public static Object newInstance(Class<?> c)
    {
        try
        {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Cannot create a " + c.getName() + ": " + e, e);
        }
    }

    /** Converts a stored value (often text) to the type: numbers, booleans, chars, enums, dates, lists. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object convert(Object value, Class<?> type)
    {
        if (value == null || type.isInstance(value))
            return value;
        Class<?> t = box(type);
        if (t.isInstance(value))
            return value;
        if (value instanceof Number)
        {
            Number n = (Number) value;
            if (t == Integer.class) return Integer.valueOf(n.intValue());
            if (t == Long.class) return Long.valueOf(n.longValue());
            if (t == Short.class) return Short.valueOf(n.shortValue());
            if (t == Byte.class) return Byte.valueOf(n.byteValue());
            if (t == Double.class) return Double.valueOf(n.doubleValue());
            if (t == Float.class) return Float.valueOf(n.floatValue());
            if (t == String.class) return n.toString();
            if (t == Date.class) return new Date(n.longValue());
        }
        if (value instanceof String)
        {
            String s = ((String) value).trim();
            if (t == String.class) return value;
            if (s.length() == 0) return null;
            if (t == Integer.class) return Integer.valueOf(s);
            if (t == Long.class) return Long.valueOf(s);
            if (t == Short.class) return Short.valueOf(s);
            if (t == Byte.class) return Byte.valueOf(s);
            if (t == Double.class) return Double.valueOf(s);
            if (t == Float.class) return Float.valueOf(s);
            if (t == Boolean.class) return Boolean.valueOf(s);
            if (t == Character.class) return Character.valueOf(s.charAt(0));
            if (t == Date.class) return new Date(Long.parseLong(s));
            if (t.isEnum()) return Enum.valueOf((Class) t, s);
            if (List.class.isAssignableFrom(t) || t == Collection.class)
            {
                List<String> list = new ArrayList<String>();
                for (String part : s.split(","))
                {
                    if (part.trim().length() > 0)
                        list.add(part.trim());
                }
                return list;
            }
        }
        if (t == String.class)
            return String.valueOf(value);
        return value;
    }

    private static Class<?> box(Class<?> type)
    {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return type;
    }
}
