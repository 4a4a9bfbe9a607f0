/*
 * Stand-in for the management console's logical-type framework (stubs/): marks a logical object that is a
 * member of a folder (the console lists it in the folder's tree).
 */
package com.ralnoro.metadata.logical;

public interface MemberInterface
{
}
