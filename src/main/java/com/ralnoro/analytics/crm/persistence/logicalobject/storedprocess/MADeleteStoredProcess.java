/*
 * Runs the "DeleteTables" stored process to drop tables on the server. The constructor only stores
 * the library name, library statement and table set; execute() turns them into prompt values, runs
 * the process synchronously through the base class, rethrows the first exception the execution
 * reports, and always releases the execution afterwards.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.storedprocess;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.storedprocess.Execution2Interface;
import com.ralnoro.services.storedprocess.ExecutionException;
import com.ralnoro.services.storedprocess.StoredProcess2Interface;
import com.ralnoro.services.storedprocess.metadata.StoredProcess;
import com.ralnoro.services.storedprocess.metadata.StoredProcessOptions;

import java.rmi.RemoteException;
import java.util.Set;

public class MADeleteStoredProcess extends MAStoredProcessBase {
	private static final long serialVersionUID = 1L;

	public static final String DELETE_SPNAME = "DeleteTables";

	private String _libName;
	private String _libStmt;
	
	private Set<String> _tablesToDelete;

	public MADeleteStoredProcess(ServerInterface server, String libName,
			String libStmt, Set<String> tablesToDelete)
			throws ServiceException, RemoteException, ApplicationException {
		super(server);
		_libName = libName;
		_libStmt = libStmt;
		_tablesToDelete = tablesToDelete;
	}

	/**
	 * Executes the Delete-Table stored process. Sets
	 * various parameters (if they are not null) and then executes.
	 * This method is synchronous. Will throw an exception if the
	 * stored process returned an exception.
	 */
	public void execute() throws RemoteException, ServiceException,
			InvalidPromptValueException, IllegalStateException,
			ExecutionException, ApplicationException {
		StoredProcessOptions options = new StoredProcessOptions();
		StoredProcess sp = fetchStoredProcessMI(DELETE_SPNAME);
		Object o = sp.newServiceObject(options);

		StoredProcess2Interface spInterface = (StoredProcess2Interface) o;

		// A null or empty library name leaves LIB unset, and the same holds for MATABLES below.
		if (null != _libName && _libName.length() > 0
				) {
			spInterface.setParameterValue("LIB", _libName);
		}
		if (null != _libStmt && _libStmt.length() > 0) {
			spInterface.setParameterValue("MATABLES", _libStmt);
		}
		
		// MEMBERS is the table names joined by single spaces in the set's iteration order, e.g.
		// {CUST, ORDERS} gives "CUST ORDERS". An empty set still sends an empty string, while a
		// null set leaves MEMBERS unset. The capacity of 33 per name is only a starting size.
		if (null != _tablesToDelete) {
			StringBuffer buf = new StringBuffer(_tablesToDelete.size()*33);
			boolean first = true;
			for (String tName: _tablesToDelete) {
				if (first) {
					first = false;
				} else {
					buf.append(" ");
				}
				buf.append(tName);
			}
			spInterface.setParameterValue("MEMBERS", buf.toString());
		}

		Execution2Interface e2 = null;
		try {
			// If execute() itself throws, e2 stays null, which destroy() accepts. Errors reported
			// by the stored process are surfaced by throwing the first one, and the finally block
			// still destroys the execution.
			e2 = execute(spInterface, true, null, null);
			if (null != e2.getExceptions()
					&& 0 < e2.getExceptions().length) {
				throw e2.getExceptions()[0];
			}

		} finally {
			destroy(e2);
		}
	}

}
