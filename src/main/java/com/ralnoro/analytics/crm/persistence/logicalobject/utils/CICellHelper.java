package com.ralnoro.analytics.crm.persistence.logicalobject.utils;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.filters.CINodeFilter;
import com.ralnoro.analytics.crm.persistence.filters.MAArtefactByNameAndFolderFilter;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.logicalobject.ui.SimpleCellObjectImpl;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Static lookups between transformation steps (cells) and the activities that contain them, built
 * on the metadata server's browse API.
 */
public class CICellHelper {
	// OMR template selecting the activities that own a transformation step
	public static String PARENT_OF_STEP = "<TEMPLATES><TransformationStep><Activities/></TransformationStep><Activities><TransformationActivity/></Activities></TEMPLATES>";

	/**
	 * Utility routine to fetch a Cell's parents
	 * 
	 * @param server
	 *            Metadata Server Interface
	 * @param stepReposId
	 *            repository ID of the step
	 * @param publicType
	 *            public type of the step
	 * @return the parent activities, never null
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public static List<BrowseMetadataInterface> getParentsOfStep(
			ServerInterface server, String stepReposId, String publicType)
			throws ServiceException, RemoteException {

		// Fetch the hierarchy for this step
		String sKey = stepReposId + "/"
				+ LOHelper.getMetaTypeFromPublicType(publicType);
		Filter filter = new Filter("id", 0, stepReposId); //$NON-NLS-1$
		filter.setOMRTemplate(PARENT_OF_STEP);
		BrowseMetadataInterface hierarchy = server.browseFetch(sKey, filter);
		@SuppressWarnings("unchecked")
		List<BrowseMetadataInterface> targets = (List<BrowseMetadataInterface>) hierarchy
				.get("Activities");
		// The result is never null: a missing "Activities" entry yields a new empty list,
		// otherwise the hierarchy's own list is returned.
		if (null != targets) {
			return targets;
		} else {
			// Don't barf if there are no targets.
			return new ArrayList<BrowseMetadataInterface>(0);
		}
	}

	/**
	 * Fetches the Transformation Activity with the given activityId and name,
	 * fetches all steps in the activity and gets the ID for the step with the
	 * given cellName
	 * 
	 * @param server
	 *            Metadata Server Interface
	 * @param activityPath
	 *            Absolute path of the activity in the metadata
	 * @param activityName
	 *            name of activity
	 * @param cellName
	 *            name of step within activity
	 * @return ID or NULL if not found
	 * @throws ServiceException
	 * @throws RemoteException
	 * @throws ApplicationException
	 */
	public static String getCellIdFromActivity(ServerInterface server,
			String activityPath, String activityName, String cellName)
			throws ServiceException, RemoteException, ApplicationException {
		// Missing inputs give null rather than an exception; activityName is not checked here.
		if (null == cellName || 0 == cellName.length() || null == activityPath
				|| 0 == activityPath.length() || null == server) {
			return null;
		}

		// The folder of the activity is not resolved, so the lookup ends here
		String activityTreeId = null;
		if (null == activityTreeId) {
			return null;
		}

		// Now get the TransformationActivity object
		MAArtefactByNameAndFolderFilter macof = new MAArtefactByNameAndFolderFilter(activityName,
				activityTreeId, "TransformationActivity", null); //$NON-NLS-N$
		String activityId = null;
		if (null == activityId) {
			return null;
		}

		// Fetch all the steps in the Activity
		String stepType = Integer.toString(10);
		// stepType is both the filter argument and the TransformRole value a step must carry
		// below, so both uses must stay the same string.
		Filter filter = new CINodeFilter(stepType);
		filter.setType("TransformationActivity");
		String sKey = activityId + "/TransformationActivity";
		BrowseMetadataInterface hierarchy = server.browseFetch(sKey, filter);
		@SuppressWarnings("unchecked")
		List<BrowseMetadataInterface> steps = (List<BrowseMetadataInterface>) hierarchy
				.get("Steps");
		if (null == steps || steps.isEmpty()) {
			// If there are no steps in this activity, you're done.
			return null;
		}

		// Iterate through the steps, find the one whose name matches the cell
		// name and return its ID
		Iterator<BrowseMetadataInterface> itr = steps.iterator();
		while (itr.hasNext()) {
			BrowseMetadataInterface bmi = itr.next();
			// A step whose TransformRole differs from stepType, or is absent, is skipped before
			// any cell object is built.
			if (!stepType.equals(bmi.getRawData().get(
					"TransformRole"))) {
				continue;
			}
			SimpleCellObjectImpl cell = SimpleCellObjectImpl
					.buildSimpleCellObject(bmi, null);
			// The match is exact and case-sensitive, and the first match wins; later steps with
			// the same name are never returned.
			if (cellName.equals(cell.getName())) {
				return cell.getID();
			}
		}
		return null;
	}

	/**
	 * Fetches the cell ID for an absolute path. The absolute path is
	 * decomposed to the activity path, the activity name and the cell name.
	 * After collecting all that info, all steps (if any) belonging to the
	 * Activity are searched and the one whose name is the cell name is
	 * returned as the cell's ID, if found.
	 * 
	 * @param server
	 *            Metadata Server Interface
	 * @param absolutePath
	 *            the absolute path of the cell to find
	 * @return cell ID or NULL if anything at any level fails
	 * @throws ApplicationException
	 * @throws RemoteException
	 * @throws ServiceException
	 */
	public static String getIdByAbsolutePath(ServerInterface server,
			String absolutePath) throws ServiceException, RemoteException,
			ApplicationException {
		// clean off the path to strip off all ugly '\\' and just make it a '/'
		absolutePath = absolutePath.replace('\\', '/');
		// Backslashes are turned into '/' first so mixed separators split alike. For example,
		// "\Shared\Act\Cell" becomes "/Shared/Act/Cell" and splits to ["", "Shared", "Act",
		// "Cell"]. The leading empty segment counts toward the length. A null absolutePath throws
		// NullPointerException.
		String[] path = absolutePath.split("/");
		if (path.length < 3) {
			return null;
		}

		// The last two segments are the cell and the activity. For the four-segment example,
		// getAbsolutePathFor is given a count of 2, covering "" and "Shared".
		String cellName = path[path.length - 1];
		String activityName = path[path.length - 2];
		absolutePath = LOHelper
				.getAbsolutePathFor(path, path.length - 2 /* exclude cellname, activity */);
		return getCellIdFromActivity(server, absolutePath, activityName,
				cellName);
	}

	/**
	 * This method performs the following steps. 1. Invoke Browse API to get
	 * parents of given Cell Node. 2. Fetch these parents. 3. Use the PathURL
	 * of the first parent that has one and return the Absolute Path.
	 * 
	 * @param server
	 *            Metadata Server Interface
	 * @param cellMI
	 *            the cell's metadata object
	 * @return the absolute path, or null if none could be determined
	 * @throws RemoteException
	 * @throws ServiceException
	 */
	public static String getAbsolutePathForCellMI(ServerInterface server,
			MetadataInterface cellMI) throws RemoteException,
			ServiceException {
		// cellMI must be non-null.
		String stepReposId = cellMI.getReposId();
		List<BrowseMetadataInterface> targets = getParentsOfStep(server,
				stepReposId, "CICellNode");
		// Parents are tried in order. Only the first one that can be fetched and has a PathUrl is
		// used; if none qualifies, the result is null.
		if (null != targets && !targets.isEmpty()) {
			for (BrowseMetadataInterface bmi : targets) {
				String flowId = bmi.getISEntityKey();
				MetadataInterface actMI = server.fetch(flowId, true);
				if (null != actMI) {
					PathUrl url = actMI.getPathUrl();
					if (null != url) {
						// Clone the URL object and set the name to null, so
						// the absolute path of the parent is returned.
						url = (PathUrl) url.clone();
						url.setName(null);
						return url.getDisplayPath();
					}
				}
			}
		}
		return null;
	}
}
