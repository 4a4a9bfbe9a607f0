package com.ralnoro.analytics.crm.persistence.logicalobject.storedprocess;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.ci.services.common.Constants;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Executes the MA sequence stored process.
 * 
 * The stored process is looked up in the stored process paths derived from:
 * /System/Applications/SAS Customer Intelligence/Customer Intelligence Common/Application SAS Code
 * 
 * The following table is used : MAMisc.Sequence.
 */
public class MASequenceStoredProcess extends MAStoredProcessBase 
{

	/**
	 * Sequence stored process name; it is looked up under the Application SAS Code folder named
	 * below.
	 */
	private static final String STOREDPROCESSNAME = "Sequence";
	private static final String _table = "MAMisc.Sequence";


	// Lists instead of sets to maintain order
	private final List<String> _sequenceType;
	/**
	 * Parallel to _sequenceType: entry i is the count fetched for sequence i. Missing entries
	 * count as 1 when results are parsed.
	 */
	private final List<Integer> _number;
	
	/**
	 * Keyed by sequence name, so iteration is alphabetical, not in request order.
	 */
	private final Map<String,Long> _fetchedNumbers = new TreeMap<String,Long>();
	
	/**
	 * Creates the MASequence. 
	 * @param server
	 *            can be local or remote.
	 */
	public MASequenceStoredProcess(ServerInterface server) 
	{
		// No sequence is named; the only value sent is the number from _number.
		super(server);
		_sequenceType = new ArrayList<String>();
		_number = new ArrayList<Integer>();
	}
	
	/**
	 * Creates the MASequence stored process. 
	 * @param server
	 *            can be local or remote.
	 * @param sequenceType
	 *           The sequceType - not null
	 */
	public MASequenceStoredProcess(ServerInterface server, String sequenceType) 
	{
		super(server);
		_sequenceType = new ArrayList<String>();
		_number = new ArrayList<Integer>();
		_sequenceType.add(sequenceType);
		// Each sequence defaults to fetching one ID.
		_number.add(1);
		if (null == _sequenceType) 
		{
			throw new IllegalArgumentException("null sequenceType");
		}
	}
	
	/**
	 * Sets the default amount of IDs to fetch
	 * @param number
	 */
	public void setNumberToFetch(int number)
	{
		// Replaces every count with a single one. Only the first sequence gets this number; later
		// ones fall back to 1 when parsing.
		_number.clear();
		_number.add(number);
	}
	
	/**
	 * Returns the default number to fetch, 1 if none was set.
	 */
	public int getNumberToFetch()
	{
		return (_number.isEmpty() ? 1 : _number.get(0));
	}
	
	/**
	 * Adds the given sequence and number to fetch it
	 * @param sequence the name of the sequence. Must be legal field name.
	 * @param number the total number to fetch. <code>0</code> and negative
	 *   numbers are ignored. 
	 */
	public void addSequenceToFetch(String sequence, int number) 
	{
		// Non-positive counts drop the whole request, so the sequence is not added.
		if (number <= 0) 
		{
			return;
		}

		// Pads or trims counts to match the sequence list before appending, keeping indexes
		// aligned. Example: types [A,B] and counts [5] become [5,1], then adding C with 3 gives
		// [5,1,3].
		while (_number.size() < _sequenceType.size()) 
		{
			_number.add(1);
		}
		while (_number.size() > _sequenceType.size()) 
		{
			_number.remove(_number.size() - 1);
		}
		_sequenceType.add(sequence);
		_number.add(number <= 0 ? 1 : number);
	}

	/**
	 * Executes the sequence stored process. Sets the sequence
	 * name and number to fetch. Then returns the next number in 
	 * the sequence. The caller is expected to keep track of the
	 * number for each requested sequence (ie, increment the value
	 * returned by the number fetched).
	 * 
	 * @return the first number fetched for the first sequence, or -1
	 * @throws RemoteException
	 * @throws ServiceException
	 * @throws ApplicationException
	 * @throws IllegalStateException
	 * @throws ExecutionException
	 */
	public long getNextSequence() throws RemoteException, ServiceException,
			ApplicationException, IllegalStateException, ExecutionException 
	{
		StoredProcessOptions options = new StoredProcessOptions();
		StoredProcess sp = fetchStoredProcessMI(STOREDPROCESSNAME);
		Object o = sp.newServiceObject(options);

		StoredProcess2Interface spInterface = (StoredProcess2Interface) o;

		// An empty count list sends "1".
		if (_number.isEmpty())
		{
			_number.add(getNumberToFetch());
		}
		try 
		{
			spInterface.setParameterValue("Table", _table);
			// Names and counts go as parallel space-separated lists, e.g. "A B" and "5 1".
			spInterface.setParameterValue("Sequence",toSpaceSeparated(_sequenceType));
			spInterface.setParameterValue("Number",toSpaceSeparated(_number));
		}
		catch (InvalidPromptValueException e) 
		{
			throw new ApplicationException(e);
		}
    	long rv = -1;

		
		Execution2Interface e2 = null;
		try {
			e2 = execute(spInterface, true, null, null);
			if (null != e2.getExceptions()
					&& 0 < e2.getExceptions().length) 
			{
				throw e2.getExceptions()[0];
			}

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
							if (file.getName().equals("id.txt")) 
							{
								BufferedReader in = null;
								try {
									in = new BufferedReader(
											new InputStreamReader(file
													.getInputStream()));
									String line = in.readLine();
									//must be space-delimited
									String[] strings = line.split("\\s");
									int i = 0;
									for (String s : strings)
									{
									   int numFetched = (i < _number.size() ? _number.get(i) : 1);
									   long endPoint = Long.parseLong(s);
									   // Converts the block end to its start: count 5 and end 104
									   // give start 100.
									   long startPoint = endPoint-numFetched+1;
									   if(i == 0)
									   {
										   // Only the first value becomes the return value.
										   rv = startPoint;
									   }
									   // Values beyond the named sequences are not stored in the
									   // map.
									   if(i < _sequenceType.size())
									   {
										  _fetchedNumbers.put(_sequenceType.get(i), startPoint);
									   }
									   i++;
									}
								} 
								catch (NumberFormatException e) 
								{
									throw new ApplicationException(e);
								} 
								 catch (IOException e) 
								 {
									throw new ApplicationException(e);
								} 
								 finally 
								 {
									if (null != in) 
									{
										try 
										{
											in.close();
										} 
										catch (IOException e) 
										{
											// ignore
										}
									}
								}
							}
						}
					}
				}
			}
		} finally {
			destroy(e2);
		}
		// Stays -1 if no id.txt entry was returned.
		return rv;
	}
	
	/**
	 * Returns a map of the sequence names to the starting ID index.
	 * If multiple ids were fetched for one sequence, then the first
	 * number in that fetched block is returned. Calling
	 * {@link #getNextSequence} updates the returned map.
	 * @return the map, not <code>null</code>.  The map is live.
	 * @throws IllegalStateException
	 * @throws ApplicationException
	 * @throws ExecutionException
	 */
	public Map<String,Long> getRequestedSequences() throws RemoteException, ServiceException, IllegalStateException, ApplicationException, ExecutionException
	{
		// The first call with sequences and nothing fetched runs the stored process; later calls
		// return the stored map unchanged.
		if(_fetchedNumbers.isEmpty() && ! _sequenceType.isEmpty())
		{
			// trigger a retrieval
			getNextSequence();
		}
		return _fetchedNumbers;
	}
	
	/**
	 * Creates a space-separated String version of the given List.
	 * The elements are written with a space between them.
	 * @param target can be <code>null</code> or empty
	 * @return never <code>null</code>.  If empty, returns empty string.
	 */
	private String toSpaceSeparated(final List<?> target)
	{
		// Null and empty lists both give "".
		if(null == target || target.isEmpty())
			return "";
		StringBuilder b = new StringBuilder(128);
		for(Object o : target)
		{
			if(b.length() > 0)
				b.append(' ');
			b.append(o);
		}
		return b.toString();
	}

	@Override
	protected String[] getStoredProcessPaths() {
		// Overrides the default folder so the Sequence stored process is looked up under the
		// common application code folder.
		return Constants.getStoredProcessPaths("/System/Applications/SAS Customer Intelligence/Customer Intelligence Common/Application SAS Code");
	}

	

}
