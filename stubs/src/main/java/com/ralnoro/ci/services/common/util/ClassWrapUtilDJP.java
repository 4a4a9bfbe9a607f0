/*
 * Stand-in for the product's common services (stubs/): wraps objects in dynamic proxies (over all the
 * interfaces of the object's class) that run each call through AOP Alliance advice; the class-loading advice
 * makes the wrapped object's class loader the thread's context class loader for the time of the call.
 */
package com.ralnoro.ci.services.common.util;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;

import org.aopalliance.aop.Advice;
import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class ClassWrapUtilDJP
{
    private ClassWrapUtilDJP()
    {
    }

    /** The advice that runs a call with the target's class loader as the context class loader. */
    public static Advice classLoadingAdvice()
    {
        return new ClassLoadingInterceptor();
    }

    /** The object wrapped with the class-loading advice (a proxy implementing all of its interfaces). */
    public static Object wrapWithClassLoadingAdvice(Object target)
    {
        return wrapWithAdvice(target, new Advice[] {classLoadingAdvice()});
    }

    /** Each action wrapped with the advice. */
    public static List<Action> wrapEntriesWithAdvice(List<Action> actions, Advice[] advice)
    {
        List<Action> wrapped = new ArrayList<Action>();
        for (Action action : actions)
            wrapped.add((Action) wrapWithAdvice(action, advice));
        return wrapped;
    }

    /** The object wrapped with the advice, which must be method interceptors; null stays null. */
    public static Object wrapWithAdvice(Object target, Advice[] advice)
    {
        if (target == null || Proxy.isProxyClass(target.getClass())
            && Proxy.getInvocationHandler(target) instanceof AdvisedHandler
            && sameAdvice(((AdvisedHandler) Proxy.getInvocationHandler(target))._advice, advice))
            return target;
        Set<Class<?>> interfaces = new LinkedHashSet<Class<?>>();
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass())
            collectInterfaces(c, interfaces);
        if (interfaces.isEmpty())
            throw new IllegalArgumentException(target.getClass().getName() + " implements no interface to wrap");
        List<MethodInterceptor> interceptors = new ArrayList<MethodInterceptor>();
        for (Advice a : advice)
        {
            if (!(a instanceof MethodInterceptor))
                throw new IllegalArgumentException("Unsupported advice " + a);
            interceptors.add((MethodInterceptor) a);
        }
        ClassLoader loader = target.getClass().getClassLoader();
        if (loader == null)
            loader = ClassWrapUtilDJP.class.getClassLoader();
        return Proxy.newProxyInstance(loader, interfaces.toArray(new Class<?>[interfaces.size()]),
            new AdvisedHandler(target, interceptors, advice));
    }

    private static boolean sameAdvice(Advice[] a, Advice[] b)
    {
        if (a.length != b.length)
            return false;
        for (int i = 0; i < a.length; i++)
        {
            if (a[i].getClass() != b[i].getClass())
                return false;
        }
        return true;
    }

    private static void collectInterfaces(Class<?> c, Set<Class<?>> into)
    {
        for (Class<?> i : c.getInterfaces())
        {
            if (into.add(i))
                collectInterfaces(i, into);
        }
    }

    /** Runs each call of the proxy through the interceptors, then on the target. */
    private static final class AdvisedHandler implements InvocationHandler
    {
        private final Object _target;
        private final List<MethodInterceptor> _interceptors;
        private final Advice[] _advice;

        AdvisedHandler(Object target, List<MethodInterceptor> interceptors, Advice[] advice)
        {
            _target = target;
            _interceptors = interceptors;
            _advice = advice;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            if (method.getDeclaringClass() == Object.class)
            {
                if ("equals".equals(method.getName()))
                {
                    Object other = args[0];
                    if (other != null && Proxy.isProxyClass(other.getClass())
                        && Proxy.getInvocationHandler(other) instanceof AdvisedHandler)
                        other = ((AdvisedHandler) Proxy.getInvocationHandler(other))._target;
                    return Boolean.valueOf(_target.equals(other));
                }
                if ("hashCode".equals(method.getName()))
                    return Integer.valueOf(_target.hashCode());
                if ("toString".equals(method.getName()))
                    return _target.toString();
            }
            return new Invocation(_target, method, args == null ? new Object[0] : args, _interceptors).proceed();
        }
    }

    /** One call going through the interceptor chain. */
    private static final class Invocation implements MethodInvocation
    {
        private final Object _target;
        private final Method _method;
        private final Object[] _args;
        private final List<MethodInterceptor> _interceptors;
        private int _next;

        Invocation(Object target, Method method, Object[] args, List<MethodInterceptor> interceptors)
        {
            _target = target;
            _method = method;
            _args = args;
            _interceptors = interceptors;
        }

        public Method getMethod()
        {
            return _method;
        }

        public Object[] getArguments()
        {
            return _args;
        }

        public Object getThis()
        {
            return _target;
        }

        public AccessibleObject getStaticPart()
        {
            return _method;
        }

        public Object proceed() throws Throwable
        {
            if (_next < _interceptors.size())
                return _interceptors.get(_next++).invoke(this);
            try
            {
                if (!Modifier.isPublic(_method.getDeclaringClass().getModifiers()))
                    _method.setAccessible(true);
                return _method.invoke(_target, _args);
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
        }
    }

    /** Sets the target's class loader as the context class loader around the call. */
    private static final class ClassLoadingInterceptor implements MethodInterceptor
    {
        public Object invoke(MethodInvocation invocation) throws Throwable
        {
            Thread thread = Thread.currentThread();
            ClassLoader original = thread.getContextClassLoader();
            ClassLoader loader = invocation.getThis().getClass().getClassLoader();
            if (loader != null)
                thread.setContextClassLoader(loader);
            try
            {
                return invocation.proceed();
            }
            finally
            {
                thread.setContextClassLoader(original);
            }
        }
    }
}
