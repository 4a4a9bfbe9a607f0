/*
 * Stand-in for the SAS workspace server's IOM interfaces (stubs/): the holder of the carriage controls of
 * ILanguageService.FlushLogLines.
 */
package com.ralnoro.iom.SAS.ILanguageServicePackage;

public final class CarriageControlSeqHolder
{
    public CarriageControl[] value;

    public CarriageControlSeqHolder()
    {
        value = new CarriageControl[0];
    }

    public CarriageControlSeqHolder(CarriageControl[] initial)
    {
        value = initial;
    }
}
