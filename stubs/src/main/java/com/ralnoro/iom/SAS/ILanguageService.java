/*
 * Stand-in for the SAS workspace server's IOM interfaces (stubs/): the language service, which takes SAS code
 * and hands back the log.
 */
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

public interface ILanguageService extends org.omg.CORBA.Object
{
    /** Discards the log lines not yet flushed. */
    void Reset() throws GenericError;

    void Submit(String code) throws GenericError;

    /** Moves at most numLines lines of the log into the holders (and out of the log). */
    void FlushLogLines(int numLines, CarriageControlSeqHolder carriageControls, LineTypeSeqHolder lineTypes,
            StringSeqHolder logLines) throws GenericError;
}
