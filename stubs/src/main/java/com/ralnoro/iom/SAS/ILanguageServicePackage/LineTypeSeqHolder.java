/*
 * Stand-in for the SAS workspace server's IOM interfaces (stubs/): the holder of the line types of
 * ILanguageService.FlushLogLines.
 */
package com.ralnoro.iom.SAS.ILanguageServicePackage;

public final class LineTypeSeqHolder
{
    public LineType[] value;

    public LineTypeSeqHolder()
    {
        value = new LineType[0];
    }

    public LineTypeSeqHolder(LineType[] initial)
    {
        value = initial;
    }
}
