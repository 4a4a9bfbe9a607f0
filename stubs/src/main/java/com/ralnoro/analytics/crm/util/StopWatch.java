/*
 * Stand-in for the product's utilities (stubs/): measures elapsed time.
 */
package com.ralnoro.analytics.crm.util;

public class StopWatch
{
    private long _start = -1;
    private long _elapsed;

    public StopWatch()
    {
    }

    public void start()
    {
        _start = System.currentTimeMillis();
    }

    public void stop()
    {
        if (_start >= 0)
            _elapsed += System.currentTimeMillis() - _start;
        _start = -1;
    }

    /** The measured milliseconds (up to now while running). */
    public long getElapsedTime()
    {
        return _start >= 0 ? _elapsed + System.currentTimeMillis() - _start : _elapsed;
    }

    public String toString()
    {
        long ms = getElapsedTime();
        return (ms / 1000) + "." + String.format("%03d", Long.valueOf(ms % 1000)) + " s";
    }
}
