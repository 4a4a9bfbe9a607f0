/*
 * Stand-in for the product's common services (stubs/): keeps the HTTP cookies (session cookies) of the
 * calls to the mid-tier, for the whole process (GLOBAL) or per thread (THREAD).
 */
package com.ralnoro.ci.services.common.remoting;

import java.net.CookieManager;
import java.net.CookiePolicy;

public class CookieCutter
{
    public enum Mode
    {
        GLOBAL,
        THREAD
    }

    private static volatile Mode _mode = Mode.THREAD;
    private static volatile CookieManager _globalManager;
    private static final ThreadLocal<CookieManager> _threadManager = new ThreadLocal<CookieManager>();

    private CookieCutter()
    {
    }

    public static void setMode(Mode mode)
    {
        _mode = mode == null ? Mode.THREAD : mode;
    }

    public static Mode getMode()
    {
        return _mode;
    }

    /** Creates the cookie store of the mode (once). */
    public static synchronized void init()
    {
        if (_mode == Mode.GLOBAL)
        {
            if (_globalManager == null)
                _globalManager = new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        }
        else if (_threadManager.get() == null)
            _threadManager.set(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
    }

    /** The cookie manager of the mode, or null before init(). */
    public static CookieManager getCookieManager()
    {
        return _mode == Mode.GLOBAL ? _globalManager : _threadManager.get();
    }
}
