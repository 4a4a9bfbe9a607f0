/*
 * Stand-in for the product's common services (stubs/): an authentication client that delegates to another
 * and runs callbacks when it logs out.
 */
package com.ralnoro.ci.services.common.authentication;

import com.ralnoro.svcs.security.authentication.client.AuthenticationClient;

import java.util.ArrayList;
import java.util.List;

public class CIDelegatingAuthenticationClient extends AuthenticationClient
{
    private final AuthenticationClient _delegate;
    private final List<Runnable> _logoutCallbacks = new ArrayList<Runnable>();

    protected CIDelegatingAuthenticationClient(AuthenticationClient delegate)
    {
        super(delegate.getCasUrl(), delegate.getUserName());
        _delegate = delegate;
    }

    /** The client wrapped for delegation (a client that already delegates is returned as it is). */
    public static CIDelegatingAuthenticationClient wrappedAuthenticationClient(AuthenticationClient client)
    {
        if (client instanceof CIDelegatingAuthenticationClient)
            return (CIDelegatingAuthenticationClient) client;
        return new CIDelegatingAuthenticationClient(client);
    }

    public AuthenticationClient getDelegate()
    {
        return _delegate;
    }

    public synchronized void addLogoutCallback(Runnable callback)
    {
        _logoutCallbacks.add(callback);
    }

    /** Logs the delegate and this client out, then runs the callbacks. */
    public void logout()
    {
        _delegate.logout();
        super.logout();
        List<Runnable> callbacks;
        synchronized (this)
        {
            callbacks = new ArrayList<Runnable>(_logoutCallbacks);
        }
        for (Runnable callback : callbacks)
            callback.run();
    }
}
