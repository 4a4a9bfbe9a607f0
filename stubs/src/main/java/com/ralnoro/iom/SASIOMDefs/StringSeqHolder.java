/*
 * Stand-in for the SAS workspace server's IOM interfaces (stubs/): the holder of a string sequence
 * (out parameter), e.g. the log lines of ILanguageService.FlushLogLines.
 */
package com.ralnoro.iom.SASIOMDefs;

public final class StringSeqHolder
{
    public String[] value;

    /**
     * Starts with an empty array here and is no CORBA Streamable, unlike an IDL-generated holder,
     * whose value starts as null.
     */
    public StringSeqHolder()
    {
        value = new String[0];
    }

    public StringSeqHolder(String[] initial)
    {
        value = initial;
    }
}
