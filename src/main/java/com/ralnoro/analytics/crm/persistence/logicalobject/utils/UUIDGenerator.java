package com.ralnoro.analytics.crm.persistence.logicalobject.utils;

import com.ralnoro.analytics.crm.client.UUID;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps source UUIDs to target UUIDs, and all HashMap operations act on that mapping directly.
 */
public class UUIDGenerator extends HashMap<String, String> {

	private static final long serialVersionUID = 1L;

	// Hold a quick UUID object
	private UUID _quickUUID = new UUID();
	
	// Quick counter for shared UUID objects
	private short _idCounter = 0;
	
	// The number of UUIDs to be used by the _quickUUID object.
	private static final short NEW_UUID_AT = 100;
	
	/**
	 * Return the mapped target UUID for a given source UUID
	 * 
	 * @param sourceID - UUID of the source object
	 * @return UUID of the target object
	 */
	public String getMappedUUID(String sourceID) {
		return get(sourceID);
	}
	/**
	 * Return a mapped source key from the key/value pair for a given property ref
	 * 
	 * @param targetID - UUID to use for the lookup on the target object
	 * @return UUID of the source object
	 */
	public String getSourceFromMappedUUID(String targetID) {
		String rv = null;
		// Reverse lookup scans every entry. If several sources map to the same target, the last
		// entry iterated wins, and HashMap gives no order.
		if (containsValue(targetID)) {
			for (Map.Entry<String, String> entry : entrySet()) {
				if (entry.getValue().equals(targetID))
				rv = entry.getKey();
			}
			
		}
		return rv;
	}
	
	/**
	 * Map a source UUID to a target UUID.
	 * 
	 * @param sourceID - the source object UUID
	 * @param targetID - the target object UUID
	 */
	public void setMappedUUID(String sourceID, String targetID) {
		put(sourceID, targetID);
	}
	
	/**
	 * Create a quick UUID that "shares" the same UUID for a specified
	 * number of iterations. 
	 * 
	 * ( NEW_UUID_AT )
	 * 
	 * The source UUID is used as a key for the target UUID. It
	 * the key/value pair already exists, that value will be used. 
	 * Otherwise a new UUID is generated.
	 * 
	 * @param sourceID - the source object UUID
	 * @return UUID of the target object
	 */
	public String getNewUUID(String sourceID) {
		String id = (null != sourceID) ? get(sourceID) : null;
		if (null == id) {
			// The counter is bumped before the test, so the first UUID object serves calls 1 to
			// 100 and each later one serves 101 calls (counter 0 to 100) before it is replaced.
			if(++_idCounter > NEW_UUID_AT) {
				_quickUUID = new UUID();
				_idCounter = 0;
			}
			id = _quickUUID.getUUID();
			// With a null sourceID a value is produced but nothing is stored, so a repeat call
			// cannot return it. An existing mapping is returned without touching the counter.
			if (null != sourceID) put(sourceID, id);
		}
		return id;
	}
	
}
