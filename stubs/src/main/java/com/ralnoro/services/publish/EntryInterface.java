/*
 * Stand-in for the publishing framework (stubs/): an entry of a result package.
 */
package com.ralnoro.services.publish;

public interface EntryInterface
{
    String getName();
}
