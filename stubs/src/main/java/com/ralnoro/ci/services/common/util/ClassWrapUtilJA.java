/*
 * Stand-in for the product's common services (stubs/): creates objects reflectively through the constructor
 * with exactly the given parameter classes, with the class's own class loader as the context class loader
 * while the constructor runs.
 */
package com.ralnoro.ci.services.common.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ClassWrapUtilJA
{
    private ClassWrapUtilJA()
    {
    }

    public static Object newWithCLProtection(Class<?> c, Class<?>[] argTypes, Object[] args)
    {
        Thread thread = Thread.currentThread();
        ClassLoader original = thread.getContextClassLoader();
        if (c.getClassLoader() != null)
            thread.setContextClassLoader(c.getClassLoader());
        try
        {
            Constructor<?> constructor = c.getDeclaredConstructor(argTypes == null ? new Class<?>[0] : argTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(args == null ? new Object[0] : args);
        }
        catch (NoSuchMethodException e)
        {
            throw new IllegalArgumentException("No constructor of " + c.getName() + " takes these parameters", e);
        }
        catch (InstantiationException e)
        {
            throw new IllegalArgumentException(c.getName() + " cannot be instantiated", e);
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalArgumentException(c.getName() + " cannot be instantiated", e);
        }
        catch (InvocationTargetException e)
        {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException)
                throw (RuntimeException) cause;
            if (cause instanceof Error)
                throw (Error) cause;
            throw new IllegalStateException("The constructor of " + c.getName() + " failed", cause);
        }
        finally
        {
            thread.setContextClassLoader(original);
        }
    }
}
