package com.ralnoro.analytics.crm.persistence.logicalobject;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.DefaultImportItem;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public abstract class CIImportItem extends DefaultImportItem {

	/**
	 * Content and overwrite default to true. readyForImportUse starts false and has no setter
	 * here, so only subclasses can set it.
	 */
	protected boolean _includeContent = true;
	protected boolean _allowOverwrite = true;
	protected boolean readyForImportUse = false;

	public CIImportItem(String name, String id, TransportableTypeInterface type) {
		super(name, id, type);
	}

	public void setIncludeContent(boolean include) {
		_includeContent = include;
	}

	public final boolean getIncludeContent() {
		return _includeContent;
	}

	/**
	 * @return true if the item has been marked as ready to be imported.
	 */
	public final boolean importable() {
		return readyForImportUse;
	}

	public final boolean isAllowOverwrite() {
		return _allowOverwrite;
	}

	public abstract CILockableLogicalObject getLogicalObject() throws ApplicationException;

	/**
	 * Orders import items by the absolute path of their target. Paths are cached by item ID, so an
	 * ID's target must not change while one comparator instance is in use.
	 */
	public static class ImportItemPathComparator implements Comparator<CIImportItem> {

		Map<String, String> _cachedPathsById = new HashMap<String, String>();

		public int compare(CIImportItem o1, CIImportItem o2) {
			return getAbsolutePath(o1).compareTo(getAbsolutePath(o2));
		}

		private String getAbsolutePath(CIImportItem item) {
			if (null == item)
				return "";
			String rv = _cachedPathsById.get(item.getID());
			if (null == rv) {
				rv = LOHelper.getAbsolutePathFor(item.getTargetPath());
				// The trailing '/' keeps a folder next to its children: "/A-B/" < "/A/" < "/A/B/".
				// Without it, "/A-B" would sort between "/A" and "/A/B".
				if (null == rv)
					rv = "/";
				else
					rv += '/';
				_cachedPathsById.put(item.getID(), rv);
			}

			return rv;
		}

	}

	/**
	 * Determine whether CIImportItem is related to RDM.
	 * @return true - yes related to RDM, false - no not related to RDM.
	 */
	public boolean isRDMRelated() {
		boolean bRet = false;
		CIType ciType = (CIType) _type;
		CIType.RDMRelated rdmArtifact = ciType.isRDMArtifact();
		// Only YES yields true; any other value, including null, leaves false.
		if (rdmArtifact == CIType.RDMRelated.YES) {
			bRet = true;
		} else if (rdmArtifact == CIType.RDMRelated.NO) {
			bRet = false;
		}

		return bRet;
	}

	/**
	 * Determine whether CIImportItem is related to SAS Marketing Automation.
	 * @return true - yes related to Marketing Automation, false - no not related to MA.
	 */
	public boolean isMARelated() {
		boolean bRet = false;
		CIType ciType = (CIType) _type;
		CIType.MARelated maArtifact = ciType.isMAArtifact();
		if (maArtifact == CIType.MARelated.YES) {
			bRet = true;
		} else if (maArtifact == CIType.MARelated.NO) {
			bRet = false;
		}

		return bRet;
	}

}
