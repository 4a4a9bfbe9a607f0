/*
 * Stand-in for the SAS workspace server's IOM interfaces (stubs/): the carriage control of a SAS log line.
 */
package com.ralnoro.iom.SAS.ILanguageServicePackage;

public enum CarriageControl
{
    CarriageControlNormal,
    CarriageControlNewPage
}
