/*
 * Stand-in for the product's mid-tier client API (stubs/): the common settings of the business interface
 * factories (the object that serialises server calls, whether the interfaces are wrapped to run with the
 * client's class loader, the count of sign-ins) and the wrapping itself, which the XFactory stand-ins apply
 * to the implementations they return.
 */
package com.ralnoro.analytics.crm.client;

import com.ralnoro.ci.services.common.util.ClassWrapUtilDJP;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

public class BusinessInterfaceFactory
{
    private static volatile Object _synchronizationObject;
    private static volatile boolean _applyClassLoadingWrapper;
    private static final AtomicInteger _sessionCounter = new AtomicInteger(0);

    protected BusinessInterfaceFactory()
    {
    }

    public static void setSynchronizationObject(Object lock)
    {
        _synchronizationObject = lock;
    }

    public static Object getSynchronizationObject()
    {
        return _synchronizationObject;
    }

    public static void setApplyClassLoadingWrapper(boolean apply)
    {
        _applyClassLoadingWrapper = apply;
    }

    public static boolean isApplyClassLoadingWrapper()
    {
        return _applyClassLoadingWrapper;
    }

    public static int incrementAndGetSessionCounter()
    {
        return _sessionCounter.incrementAndGet();
    }

    public static int getSessionCounter()
    {
        return _sessionCounter.get();
    }

    /**
     * The business interface as the factories hand it out: when a synchronization object is set, each call
     * holds it (one server call at a time); when the class-loading wrapper is on, each call runs with the
     * implementation's class loader as the context class loader.
     */
    public static <T> T wrap(final T impl, Class<T> businessInterface)
    {
        T result = impl;
        final Object lock = _synchronizationObject;
        if (lock != null)
        {
            Object proxy = Proxy.newProxyInstance(businessInterface.getClassLoader(),
                new Class<?>[] {businessInterface}, new InvocationHandler()
                {
                    public Object invoke(Object proxyObject, Method method, Object[] args) throws Throwable
                    {
                        synchronized (lock)
                        {
                            try
                            {
                                return method.invoke(impl, args);
                            }
                            catch (InvocationTargetException e)
                            {
                                throw e.getCause();
                            }
                        }
                    }
                });
            result = businessInterface.cast(proxy);
        }
        if (_applyClassLoadingWrapper)
            result = businessInterface.cast(ClassWrapUtilDJP.wrapWithClassLoadingAdvice(result));
        return result;
    }
}
