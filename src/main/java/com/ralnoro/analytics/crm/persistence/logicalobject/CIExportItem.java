package com.ralnoro.analytics.crm.persistence.logicalobject;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.DefaultExportItem;

/**
 * Export item for CI types. The isRDMRelated and isMARelated checks cast _type to CIType and throw
 * ClassCastException for any other type.
 */
public abstract class CIExportItem extends DefaultExportItem {

	public CIExportItem(String name, String id, TransportableTypeInterface type) {
		super(name, id, type);
	}

	public abstract CILockableLogicalObject getLogicalObject() throws ApplicationException;

	/**
	 * Determine whether CIExportItem is related to RDM.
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
	 * Determine whether CIExportItem is related to SAS Marketing Automation.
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
