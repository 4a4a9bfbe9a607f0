/*
 * Stand-in for the stored-process service (stubs/): a listener to the status of an execution (the plug-in passes
 * none; executions of the stand-in are synchronous).
 */
package com.ralnoro.services.storedprocess;

public interface ExecutionStatusListener2Interface
{
}
