package com.ralnoro.analytics.crm.persistence.logicalobject.storedprocess;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.publish.BinaryFileEntryInterface;
import com.ralnoro.services.publish.EntryInterface;
import com.ralnoro.services.publish.ResultPackageInterface;
import com.ralnoro.services.storedprocess.Execution2Interface;
import com.ralnoro.services.storedprocess.ExecutionException;
import com.ralnoro.services.storedprocess.StoredProcess2Interface;
import com.ralnoro.services.storedprocess.metadata.StoredProcess;
import com.ralnoro.services.storedprocess.metadata.StoredProcessOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.rmi.RemoteException;

/**
 * Asks the "maexists" stored process whether a table, library, file or directory exists. The
 * answer is read from a results.txt entry.
 */
public class MAPathExistsStoredProcess extends MAStoredProcessBase 
{
	private static final long serialVersionUID = 1L;
	public static final String EXISTS_TYPE_TABLE = "TABLE";
	public static final String EXISTS_TYPE_FILE = "FILE";
	public static final String EXISTS_TYPE_DIRECTORY = "DIR";
	public static final String EXISTS_TYPE_LIBRARY = "LIBRARY";	
	
	public  static String STOREDPROCESSNAME = "maexists";	
	
	public MAPathExistsStoredProcess(ServerInterface server) 
	{		
		super(server);
	}
   /**
     * Checks for existence of path.
     * 
     * A path can be a valid library or file or directory. 
     * Based on type of path, params are set and stored process is run
     * to obtain results. Caller expects to get results synchronously.
     * 
     * @param path
     *            path to be checked for existence
     * @param type
     *            identifies whether the path corresponds to a table or a
     *            filepath or a directory. <br>
     *            The type values can be any of the following: <br>
     *            1. "TABLE" - specific library table. Ex: OUTDATA.zzza_extable <br> 
     *            2. "FILE" - specific OS file. Ex: c:/temp/file.txt <br>
     *            3. "DIR" - OS directory - Ex: c:/foo/bar  <br>
     *            4. "LIBRARY" - directory path corresponding to a library. Ex: *
     *            //fileserver.example/Projects/data.sas<br>
     * @return  boolean indicating true if path exists.
     * @throws ApplicationException when the stored process fails or results.txt cannot be read
     */
	public boolean pathExists(String path, String type)
			throws ApplicationException
	{
		boolean exists = false;
		Execution2Interface e2 = null;
		try
		{
			StoredProcessOptions options = new StoredProcessOptions();
			StoredProcess sp = fetchStoredProcessMI(STOREDPROCESSNAME);
			Object o = sp.newServiceObject(options);

			StoredProcess2Interface spInterface = (StoredProcess2Interface) o;
            
			// is this really a file or is this a library
			 if(!EXISTS_TYPE_TABLE.equals(type) && !EXISTS_TYPE_LIBRARY.equals(type))
			 {
				 spInterface.setParameterValue("inFile", path);
			 }
			 else
			 {
				 spInterface.setParameterValue("inTable", path);
			 }			 
			// The raw type is always passed as well, so the stored process can tell FILE from DIR.
			spInterface.setParameterValue("Type", type);

			e2 = execute(spInterface, true, null, null);
			if (null != e2.getExceptions()
					&& 0 < e2.getExceptions().length)
			{
				// A stored-process failure surfaces as ApplicationException through the
				// ExecutionException handler below.
				throw e2.getExceptions()[0];
			}

			// The result is a file whose first line is "Yes" if the path exists.
			ResultPackageInterface ri = e2.getResultPackage();
			if (null != ri)
			{
				EntryInterface[] entries = ri.getEntries();
				if (null != entries)
				{
					for (EntryInterface entry : entries)
					{
						if (entry instanceof BinaryFileEntryInterface)
						{
							BinaryFileEntryInterface file = (BinaryFileEntryInterface) entry;
							// Only the first line of results.txt counts, compared
							// case-insensitively to "Yes"; any other text means false.
							if (file.getName().equals("results.txt")== true)
							{
								try
								{
									BufferedReader in = new BufferedReader(
											new InputStreamReader(file
													.getInputStream()));
									String line = in.readLine();
									if ("Yes".equalsIgnoreCase(line))
									{
										exists = true;
									}									
									in.close();
								}
								catch (NumberFormatException e)
								{
									throw new ApplicationException(e);
								}
								catch (IOException e)
								{
									throw new ApplicationException(e);
								}
							}
						}
					}
				}
			}
		}
		catch (RemoteException re)
		{
			throw new ApplicationException(re);
		}
		catch (ServiceException se)
		{
			throw new ApplicationException(se);
		}
		catch (InvalidPromptValueException ipve)
		{
			throw new ApplicationException(ipve);
		}
		catch (ExecutionException ee)
		{
			throw new ApplicationException(ee);
		}
		finally
		{
			destroy(e2);
		}
		// False also when there is no result package, no entries, or no results.txt.
		return exists;
	}

}
