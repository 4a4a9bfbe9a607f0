/*
 * Stand-in for the stored-process service (stubs/): a stored process ready to run: its parameters, then execute.
 */
package com.ralnoro.services.storedprocess;

import com.ralnoro.prompts.InvalidPromptValueException;

import java.rmi.RemoteException;

public interface StoredProcess2Interface
{
    void setParameterValue(String name, String value) throws InvalidPromptValueException;

    Execution2Interface execute(boolean synchronous, ExecutionStatusListener2Interface listener, boolean debug,
            Object connection) throws ExecutionException, RemoteException;
}
