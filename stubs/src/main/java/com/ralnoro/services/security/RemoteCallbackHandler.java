/*
 * Stand-in for the platform's security services (stubs/): the handler that prompts for credentials.
 */
package com.ralnoro.services.security;

import javax.security.auth.callback.CallbackHandler;

public interface RemoteCallbackHandler extends CallbackHandler
{
}
