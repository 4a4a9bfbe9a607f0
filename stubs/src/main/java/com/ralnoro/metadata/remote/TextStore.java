/*
 * Stand-in for the metadata server's remote object model (stubs/): a note (name and stored text).
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface TextStore extends Root
{
    String getStoredText() throws RemoteException;

    void setStoredText(String text) throws RemoteException;
}
