/*
 * Stand-in for the management console's logical-type framework (stubs/): the description of a registered
 * public type (public type, type name, label, description), handed to a type as its
 * TypeDescriptorInterface (a dynamic proxy of that interface backed by this description).
 */
package com.ralnoro.metadata.logical;

import com.ralnoro.services.information.publicobject.TypeDescriptorInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class TypeDescription implements InvocationHandler
{
    private final String _publicType;
    private final String _label;
    private final String _description;

    public TypeDescription(String publicType, String label, String description)
    {
        if (publicType == null || publicType.length() == 0)
            throw new IllegalArgumentException("A type description needs its public type.");
        _publicType = publicType;
        _label = label == null || label.length() == 0 ? publicType : label;
        _description = description;
    }

    /** A TypeDescriptorInterface that describes the public type. */
    public static TypeDescriptorInterface newDescriptor(String publicType, String label, String description)
    {
        TypeDescription description1 = new TypeDescription(publicType, label, description);
        return (TypeDescriptorInterface) Proxy.newProxyInstance(TypeDescriptorInterface.class.getClassLoader(),
            new Class[] {TypeDescriptorInterface.class}, description1);
    }

    /**
     * The description behind a descriptor: the proxy's own, else read from the descriptor's getters
     * (getPublicType, getLabel or getName, getDescription). Null for a null descriptor.
     */
    public static TypeDescription of(TypeDescriptorInterface tdi)
    {
        if (tdi == null)
            return null;
        if (Proxy.isProxyClass(tdi.getClass()) && Proxy.getInvocationHandler(tdi) instanceof TypeDescription)
            return (TypeDescription) Proxy.getInvocationHandler(tdi);
        String publicType = call(tdi, "getPublicType");
        if (publicType == null)
            publicType = call(tdi, "getType");
        if (publicType == null)
            return null;
        String label = call(tdi, "getLabel");
        if (label == null)
            label = call(tdi, "getName");
        return new TypeDescription(publicType, label, call(tdi, "getDescription"));
    }

    private static String call(Object target, String name)
    {
        try
        {
            Method m = target.getClass().getMethod(name);
            Object value = m.invoke(target);
            return value == null ? null : value.toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public String getPublicType()
    {
        return _publicType;
    }

    public String getLabel()
    {
        return _label;
    }

    public String getDescription()
    {
        return _description;
    }

    public Object invoke(Object proxy, Method method, Object[] args)
    {
        String name = method.getName();
        if ("equals".equals(name) && args != null && args.length == 1)
            return Boolean.valueOf(proxy == args[0]);
        if ("hashCode".equals(name))
            return Integer.valueOf(System.identityHashCode(proxy));
        if ("toString".equals(name))
            return "TypeDescriptor[" + _publicType + "]";
        Class<?> r = method.getReturnType();
        if (r == String.class)
        {
            if (name.endsWith("PublicType") || name.endsWith("MetadataType") || "getType".equals(name)
                || "getTypeName".equals(name))
                return _publicType;
            if (name.endsWith("Label") || name.endsWith("DisplayName") || name.endsWith("DisplayType")
                || "getName".equals(name))
                return _label;
            if (name.endsWith("Description"))
                return _description;
            return null;
        }
        if (r == boolean.class)
            return Boolean.FALSE;
        if (r == int.class)
            return Integer.valueOf(0);
        if (r == long.class)
            return Long.valueOf(0L);
        if (r == double.class)
            return Double.valueOf(0d);
        if (r == float.class)
            return Float.valueOf(0f);
        if (r == short.class)
            return Short.valueOf((short) 0);
        if (r == byte.class)
            return Byte.valueOf((byte) 0);
        if (r == char.class)
            return Character.valueOf((char) 0);
        return null;
    }

    public String toString()
    {
        return "TypeDescription[" + _publicType + ", " + _label + "]";
    }
}
