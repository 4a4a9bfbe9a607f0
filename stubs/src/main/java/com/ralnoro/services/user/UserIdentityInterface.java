/*
 * Stand-in for the platform's user services (stubs/): one login of a user.
 */
package com.ralnoro.services.user;

public interface UserIdentityInterface
{
    boolean isPrimary();

    Object getPrincipal();

    Object getCredential();

    String getDomain();
}
