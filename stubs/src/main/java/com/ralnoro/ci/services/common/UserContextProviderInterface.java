/*
 * Stand-in for the product's common services (stubs/): supplies the platform user on whose behalf the
 * common services work.
 */
package com.ralnoro.ci.services.common;

import com.ralnoro.services.user.UserContextInterface;

public interface UserContextProviderInterface
{
    UserContextInterface getUser();
}
