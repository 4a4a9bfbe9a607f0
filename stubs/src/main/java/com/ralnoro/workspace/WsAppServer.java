/*
 * Stand-in for the management console's workspace (stubs/): the console's session with a SAS application
 * server. Submitted code is recorded in the session's log, not run; a library assignment checks that
 * the library's directory exists on this machine (else the log gets the error and the assignment fails).
 * getLog() hands over (and empties) the log.
 */
package com.ralnoro.workspace;

import com.ralnoro.editor.LogListHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineType;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WsAppServer
{
	private final String m_name;
	private final List<String> m_logLines = new ArrayList<String>();
	private final List<LineType> m_logTypes = new ArrayList<LineType>();
	private final Map<String, String> m_librefs = new LinkedHashMap<String, String>();

	public WsAppServer(String name)
	{
		m_name = name;
	}

	public String getName()
	{
		return m_name;
	}

	/** Records the code in the log. */
	public synchronized void submit(String code)
	{
		if (code == null)
		{
			return;
		}
		String[] lines = code.split("\r?\n");
		for (int i = 0; i < lines.length; i++)
		{
			log(lines[i], LineType.LineTypeSource);
		}
	}

	/**
	 * Assigns the libref to the directory.
	 * @throws WsAppServerLibraryException if the directory does not exist here.
	 */
	public synchronized void assignLibref(String libref, String path) throws WsAppServerLibraryException
	{
		String upper = libref.toUpperCase();
		if (path == null || !new File(path).isDirectory())
		{
			log("ERROR: Library " + upper + " does not exist.", LineType.LineTypeError);
			log("ERROR: Error in the LIBNAME statement.", LineType.LineTypeError);
			throw new WsAppServerLibraryException("The library " + upper + " could not be assigned: "
				+ (path == null ? "it has no path." : "the directory " + path + " does not exist."));
		}
		m_librefs.put(upper, path);
		log("NOTE: Libref " + upper + " was successfully assigned as follows:", LineType.LineTypeNote);
		log("      Physical Name: " + path, LineType.LineTypeNote);
	}

	/** The librefs assigned (upper case) and their directories. */
	public synchronized Map<String, String> getAssignedLibrefs()
	{
		return new LinkedHashMap<String, String>(m_librefs);
	}

	private void log(String line, LineType type)
	{
		m_logLines.add(line);
		m_logTypes.add(type);
	}

	/** Hands over the log written since the last call. */
	public synchronized LogListHolder getLog() throws WsAppServerFailException
	{
		StringSeqHolder lines = new StringSeqHolder();
		lines.value = m_logLines.toArray(new String[m_logLines.size()]);
		LineTypeSeqHolder types = new LineTypeSeqHolder();
		types.value = m_logTypes.toArray(new LineType[m_logTypes.size()]);
		m_logLines.clear();
		m_logTypes.clear();
		return new LogListHolder(lines, new CarriageControlSeqHolder(), types);
	}
}
