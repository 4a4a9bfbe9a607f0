/*
 * Stand-in for the SAS workspace server's IOM interfaces (stubs/): the type of a SAS log line.
 */
package com.ralnoro.iom.SAS.ILanguageServicePackage;

public enum LineType
{
    LineTypeNormal,
    LineTypeSource,
    LineTypeNote,
    LineTypeWarning,
    LineTypeError
}
