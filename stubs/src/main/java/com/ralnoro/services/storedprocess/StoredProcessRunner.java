/*
 * Stand-in for the stored-process server (stubs/): the service object of a stored process of the repository.
 * SAS is not run. The stored process's name (ignoring case) chooses the small piece of work done here:
 *   maexists      parameters Type (FILE, DIR, LIBRARY or TABLE) and inFile (FILE, DIR) or inTable (LIBRARY, TABLE);
 *                 result file results.txt holding "Yes" or "No": FILE is a file and DIR a directory on this machine;
 *                 LIBRARY is the directory (attribute Path) of the repository's SASLibrary whose Libref or Name it
 *                 is, otherwise a directory path; TABLE is libref.member, the file <Path of that library>/<member in
 *                 lower case>.sas7bdat.
 *   Sequence      parameters Table, Sequence (names, space separated) and Number (counts, space separated, 1 where
 *                 missing); each named counter (in memory, from 0) goes up by its count; result file id.txt, one
 *                 line with the new end values, space separated, in the order of the names.
 *   DeleteTables  parameters LIB, MATABLES (the LIBNAME statement of LIB) and MEMBERS (names, space separated);
 *                 each member's table, the file <member in lower case>.sas7bdat in the directory of the LIBNAME
 *                 statement (else of the repository's SASLibrary whose Libref is LIB), is deleted; a member that
 *                 does not exist is passed over.
 * Any other stored process ends with an ExecutionException: its SAS code cannot be run here.
 */
package com.ralnoro.services.storedprocess;

import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.services.publish.BinaryFileEntryInterface;
import com.ralnoro.services.publish.EntryInterface;
import com.ralnoro.services.publish.ResultPackageInterface;
import com.ralnoro.services.storedprocess.metadata.StoredProcessOptions;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StoredProcessRunner implements StoredProcess2Interface
{
    public static final String PATH_EXISTS = "maexists";
    public static final String SEQUENCE = "Sequence";
    public static final String DELETE_TABLES = "DeleteTables";

    private static final Map<String, Long> SEQUENCES = new HashMap<String, Long>();

    private final String _name;
    private final Map<String, String> _parameters = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    private StoredProcessRunner(String name)
    {
        _name = name;
    }

    /** The service object of a stored process (a ClassifierMap entity; the work is chosen by its name). */
    public static StoredProcess2Interface newServiceObject(MdEntity storedProcess, StoredProcessOptions options)
    {
        if (storedProcess == null)
        {
            throw new IllegalArgumentException("null stored process");
        }
        return new StoredProcessRunner(storedProcess.getName());
    }

    public void setParameterValue(String name, String value) throws InvalidPromptValueException
    {
        if (name == null || !name.matches("[A-Za-z_][A-Za-z0-9_]{0,31}"))
        {
            throw new InvalidPromptValueException("Stored process " + _name + " has no parameter named " + name + ".");
        }
        if (value == null)
        {
            throw new InvalidPromptValueException("No value for parameter " + name + " of stored process " + _name + ".");
        }
        _parameters.put(name, value);
    }

    /** Runs synchronously; a failure ends up in the execution's exceptions. */
    public Execution2Interface execute(boolean synchronous, ExecutionStatusListener2Interface listener, boolean debug,
            Object connection)
    {
        Execution execution = new Execution();
        try
        {
            if (PATH_EXISTS.equalsIgnoreCase(_name))
            {
                execution.addFile("results.txt", pathExists() ? "Yes" : "No");
            }
            else if (SEQUENCE.equalsIgnoreCase(_name))
            {
                execution.addFile("id.txt", nextSequences());
            }
            else if (DELETE_TABLES.equalsIgnoreCase(_name))
            {
                deleteTables();
            }
            else
            {
                throw new ExecutionException("Stored process " + _name + " cannot run: the stand-in runs no SAS code.");
            }
        }
        catch (ExecutionException e)
        {
            execution.fail(e);
        }
        return execution;
    }

    private boolean pathExists() throws ExecutionException
    {
        String type = _parameters.get("Type");
        if ("FILE".equalsIgnoreCase(type) || "DIR".equalsIgnoreCase(type))
        {
            String path = _parameters.get("inFile");
            if (path == null || path.length() == 0)
            {
                return false;
            }
            File file = new File(path);
            return "FILE".equalsIgnoreCase(type) ? file.isFile() : file.isDirectory();
        }
        if ("LIBRARY".equalsIgnoreCase(type) || "TABLE".equalsIgnoreCase(type))
        {
            String value = _parameters.get("inTable");
            if (value == null || value.length() == 0)
            {
                return false;
            }
            if ("LIBRARY".equalsIgnoreCase(type))
            {
                MdEntity library = findLibrary(value);
                String path = library == null ? value : library.getAttribute("Path");
                return path != null && new File(path).isDirectory();
            }
            int dot = value.indexOf('.');
            MdEntity library = dot <= 0 ? null : findLibrary(value.substring(0, dot));
            String path = library == null ? null : library.getAttribute("Path");
            return path != null && new File(path, value.substring(dot + 1).toLowerCase() + ".sas7bdat").isFile();
        }
        throw new ExecutionException("Stored process " + _name + ": parameter Type must be FILE, DIR, LIBRARY or TABLE, not "
                + type + ".");
    }

    private void deleteTables() throws ExecutionException
    {
        String members = _parameters.get("MEMBERS");
        if (members == null || members.trim().length() == 0)
        {
            return;
        }
        String path = libnamePath(_parameters.get("MATABLES"));
        if (path == null)
        {
            String lib = _parameters.get("LIB");
            MdEntity library = lib == null ? null : findLibrary(lib);
            path = library == null ? null : library.getAttribute("Path");
        }
        if (path == null || !new File(path).isDirectory())
        {
            throw new ExecutionException("Stored process " + _name + ": the library " + _parameters.get("LIB")
                    + " is not assigned.");
        }
        for (String member : members.trim().split("\\s+"))
        {
            File table = new File(path, member.toLowerCase() + ".sas7bdat");
            if (table.isFile() && !table.delete())
            {
                throw new ExecutionException("Stored process " + _name + ": the table " + member + " cannot be deleted.");
            }
        }
    }

    /** The quoted path of a LIBNAME statement (LIBNAME ref engine "path";), or null. */
    private static String libnamePath(String statement)
    {
        if (statement == null)
        {
            return null;
        }
        int open = statement.indexOf('"');
        int close = statement.lastIndexOf('"');
        return open >= 0 && close > open ? statement.substring(open + 1, close) : null;
    }

    /** The repository's SASLibrary whose Libref (ignoring case) or Name is the given one. */
    private static MdEntity findLibrary(String name)
    {
        for (MdEntity entity : MdRepository.getInstance().getEntities())
        {
            if ("SASLibrary".equals(entity.getMetadataType()) && !entity.isDeleted()
                    && (name.equalsIgnoreCase(entity.getAttribute("Libref")) || name.equals(entity.getName())))
            {
                return entity;
            }
        }
        return null;
    }

    private String nextSequences() throws ExecutionException
    {
        String names = _parameters.get("Sequence");
        if (names == null || names.trim().length() == 0)
        {
            throw new ExecutionException("Stored process " + _name + ": no sequence named in parameter Sequence.");
        }
        String[] sequences = names.trim().split("\\s+");
        String numbers = _parameters.get("Number");
        String[] counts = numbers == null || numbers.trim().length() == 0 ? new String[0] : numbers.trim().split("\\s+");
        long[] amounts = new long[sequences.length];
        for (int i = 0; i < sequences.length; i++)
        {
            try
            {
                amounts[i] = i < counts.length ? Long.parseLong(counts[i]) : 1;
            }
            catch (NumberFormatException e)
            {
                amounts[i] = 0;
            }
            if (amounts[i] <= 0)
            {
                throw new ExecutionException("Stored process " + _name + ": invalid count " + counts[i] + " for sequence "
                        + sequences[i] + ".");
            }
        }
        StringBuilder ends = new StringBuilder();
        synchronized (SEQUENCES)
        {
            for (int i = 0; i < sequences.length; i++)
            {
                Long current = SEQUENCES.get(sequences[i]);
                long end = (current == null ? 0 : current.longValue()) + amounts[i];
                SEQUENCES.put(sequences[i], Long.valueOf(end));
                if (i > 0)
                {
                    ends.append(' ');
                }
                ends.append(end);
            }
        }
        return ends.toString();
    }

    /** A finished execution: its result files, or the exception it ended with. */
    private static class Execution implements Execution2Interface, ResultPackageInterface
    {
        private final List<EntryInterface> _entries = new ArrayList<EntryInterface>();
        private final List<ExecutionException> _exceptions = new ArrayList<ExecutionException>();

        void addFile(String name, String text)
        {
            try
            {
                _entries.add(new FileEntry(name, (text + "\n").getBytes("UTF-8")));
            }
            catch (UnsupportedEncodingException e)
            {
                throw new IllegalStateException(e);
            }
        }

        void fail(ExecutionException e)
        {
            _exceptions.add(e);
        }

        public synchronized ExecutionException[] getExceptions()
        {
            return _exceptions.toArray(new ExecutionException[_exceptions.size()]);
        }

        public ResultPackageInterface getResultPackage()
        {
            return this;
        }

        public synchronized EntryInterface[] getEntries()
        {
            return _entries.toArray(new EntryInterface[_entries.size()]);
        }

        public synchronized void destroy()
        {
            _entries.clear();
        }
    }

    private static class FileEntry implements BinaryFileEntryInterface
    {
        private final String _name;
        private final byte[] _content;

        FileEntry(String name, byte[] content)
        {
            _name = name;
            _content = content;
        }

        public String getName()
        {
            return _name;
        }

        public InputStream getInputStream()
        {
            return new ByteArrayInputStream(_content);
        }
    }
}
