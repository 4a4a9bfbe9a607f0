/*
 * Stand-in for the product's authentication service client (stubs/): holds the process's authentication
 * client.
 */
package com.ralnoro.svcs.security.authentication.client;

public class AuthenticationClientHolder
{
    private static volatile AuthenticationClient _client;

    private AuthenticationClientHolder()
    {
    }

    public static AuthenticationClient get()
    {
        return _client;
    }

    public static void set(AuthenticationClient client)
    {
        _client = client;
    }

    /** Forgets the client if it is the one held. */
    static synchronized void clear(AuthenticationClient client)
    {
        if (_client == client)
            _client = null;
    }
}
