/*
 * Stand-in for the management console's package (promotion) framework (stubs/): the log of an operation.
 * Every message is kept (getEntries, getText) and printed to stdout; getReturnCode() is 8 after an error,
 * 4 after a warning, else 0.
 */
package com.ralnoro.metadata.promotion;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class Log
{
    public static final int DEBUG = 1;
    public static final int INFO = 2;
    public static final int WARN = 3;
    public static final int ERROR = 4;

    private static final String[] LEVEL_NAMES = {"", "DEBUG", "INFO", "WARN", "ERROR"};

    private final String _name;
    private final List<Entry> _entries = new ArrayList<Entry>();
    private int _level = DEBUG;
    private PrintStream _out = System.out;

    public Log(String name)
    {
        _name = name;
    }

    /** One message of the log. */
    public static class Entry
    {
        private final int _level;
        private final String _message;
        private final Throwable _cause;

        Entry(int level, String message, Throwable cause)
        {
            _level = level;
            _message = message;
            _cause = cause;
        }

        public int getLevel()
        {
            return _level;
        }

        public String getMessage()
        {
            return _message;
        }

        public Throwable getCause()
        {
            return _cause;
        }

        public String toString()
        {
            return LEVEL_NAMES[_level] + " " + _message
                + (_cause == null || String.valueOf(_cause.getMessage()).equals(_message) ? "" : " (" + _cause + ")");
        }
    }

    /** The lowest level that is kept and printed (DEBUG by default). */
    public synchronized void setLevel(int level)
    {
        _level = level;
    }

    /** Where messages are printed (stdout by default; null prints nothing). */
    public synchronized void setOutput(PrintStream out)
    {
        _out = out;
    }

    public boolean isEnabled(int level)
    {
        return level >= _level;
    }

    public boolean isDebugEnabled()
    {
        return isEnabled(DEBUG);
    }

    public boolean isInfoEnabled()
    {
        return isEnabled(INFO);
    }

    public boolean isWarnEnabled()
    {
        return isEnabled(WARN);
    }

    public boolean isErrorEnabled()
    {
        return isEnabled(ERROR);
    }

    public void debug(Object message)
    {
        log(DEBUG, message, null);
    }

    public void debug(Object message, Throwable cause)
    {
        log(DEBUG, message, cause);
    }

    public void info(Object message)
    {
        log(INFO, message, null);
    }

    public void info(Object message, Throwable cause)
    {
        log(INFO, message, cause);
    }

    public void warn(Object message)
    {
        log(WARN, message, null);
    }

    public void warn(Object message, Throwable cause)
    {
        log(WARN, message, cause);
    }

    public void error(Object message)
    {
        log(ERROR, message, null);
    }

    public void error(Object message, Throwable cause)
    {
        log(ERROR, message, cause);
    }

    protected synchronized void log(int level, Object message, Throwable cause)
    {
        if (!isEnabled(level))
            return;
        Entry entry = new Entry(level, String.valueOf(message), cause);
        _entries.add(entry);
        if (_out != null)
            _out.println("[" + _name + "] " + entry);
    }

    public synchronized List<Entry> getEntries()
    {
        return new ArrayList<Entry>(_entries);
    }

    /** The messages of the level. */
    public synchronized List<String> getMessages(int level)
    {
        List<String> messages = new ArrayList<String>();
        for (Entry e : _entries)
        {
            if (e.getLevel() == level)
                messages.add(e.getMessage());
        }
        return messages;
    }

    /** All messages, one a line. */
    public synchronized String getText()
    {
        StringBuilder text = new StringBuilder();
        for (Entry e : _entries)
            text.append(e).append('\n');
        return text.toString();
    }

    /** 8 after an error, 4 after a warning, else 0. */
    public synchronized int getReturnCode()
    {
        int rc = 0;
        for (Entry e : _entries)
        {
            if (e.getLevel() == ERROR)
                return 8;
            if (e.getLevel() == WARN)
                rc = 4;
        }
        return rc;
    }
}
