/*
 * Stand-in for the product's authentication service client (stubs/): the signed-in user's ticket with the
 * central authentication service (CAS) at a URL on the metadata server's host.
 */
package com.ralnoro.svcs.security.authentication.client;

import com.ralnoro.metadata.remote.MdRepository;

public class AuthenticationClient
{
    private final String _casUrl;
    private final String _userName;
    private volatile boolean _loggedOut;

    public AuthenticationClient(String casUrl, String userName)
    {
        _casUrl = casUrl;
        _userName = userName;
    }

    /** The CAS URL on the repository's host. */
    public static String defaultCasUrl()
    {
        return "http://" + MdRepository.getInstance().getHost() + ":7980/SASLogon";
    }

    public String getCasUrl()
    {
        return _casUrl;
    }

    public String getUserName()
    {
        return _userName;
    }

    public boolean isLoggedOut()
    {
        return _loggedOut;
    }

    /** Ends the ticket; the holder forgets a client that logs out. */
    public void logout()
    {
        _loggedOut = true;
        AuthenticationClientHolder.clear(this);
    }

    public String toString()
    {
        return getClass().getSimpleName() + "[" + _userName + " at " + _casUrl + "]";
    }
}
