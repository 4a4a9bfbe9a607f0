/*
 * Stand-in for the publishing framework (stubs/): the result package of a stored-process execution.
 */
package com.ralnoro.services.publish;

public interface ResultPackageInterface
{
    EntryInterface[] getEntries();
}
