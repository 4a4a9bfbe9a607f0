/*
 * Stand-in for the management console's workspace (stubs/): a properties file of the workspace (the
 * application defaults); a property set is written to the file at once.
 */
package com.ralnoro.workspace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class WorkspaceFile
{
	private final File m_file;
	private final Properties m_properties = new Properties();

	public WorkspaceFile(File file)
	{
		m_file = file;
		if (file != null && file.isFile())
		{
			InputStream in = null;
			try
			{
				in = new FileInputStream(file);
				m_properties.load(in);
			}
			catch (IOException e)
			{
				System.err.println("Unable to read " + file + ": " + e.getMessage());
			}
			finally
			{
				close(in);
			}
		}
	}

	public File getFile()
	{
		return m_file;
	}

	public synchronized String getPropertyString(String key)
	{
		return m_properties.getProperty(key);
	}

	/** Sets (or, with null, removes) the property and saves the file. */
	public synchronized void setPropertyString(String key, String value)
	{
		if (value == null)
		{
			m_properties.remove(key);
		}
		else
		{
			m_properties.setProperty(key, value);
		}
		save();
	}

	public synchronized void save()
	{
		if (m_file == null)
		{
			return;
		}
		OutputStream out = null;
		try
		{
			File dir = m_file.getAbsoluteFile().getParentFile();
			if (dir != null && !dir.isDirectory())
			{
				dir.mkdirs();
			}
			out = new FileOutputStream(m_file);
			m_properties.store(out, "Management console application defaults");
		}
		catch (IOException e)
		{
			System.err.println("Unable to write " + m_file + ": " + e.getMessage());
		}
		finally
		{
			close(out);
		}
	}

	private static void close(java.io.Closeable c)
	{
		if (c != null)
		{
			try
			{
				c.close();
			}
			catch (IOException e)
			{
				// nothing left to do
			}
		}
	}
}
