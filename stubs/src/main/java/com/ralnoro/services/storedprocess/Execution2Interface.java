/*
 * Stand-in for the stored-process service (stubs/): one execution of a stored process: the exceptions it ended
 * with (none when it succeeded) and its result package.
 */
package com.ralnoro.services.storedprocess;

import com.ralnoro.services.publish.ResultPackageInterface;

public interface Execution2Interface
{
    ExecutionException[] getExceptions();

    ResultPackageInterface getResultPackage();

    void destroy();
}
