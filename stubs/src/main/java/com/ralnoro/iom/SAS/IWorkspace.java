/*
 * Stand-in for the SAS workspace server's IOM interfaces (stubs/): a workspace (one SAS session) and its services.
 */
package com.ralnoro.iom.SAS;

public interface IWorkspace extends org.omg.CORBA.Object
{
    IFileService FileService();

    ILanguageService LanguageService();

    IDataService DataService();
}
