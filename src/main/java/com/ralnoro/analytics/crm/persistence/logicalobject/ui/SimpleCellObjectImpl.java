/*
 * Wraps browse metadata as a SimpleObject whose display name can come from stored note text rather
 * than the browse object's own name. buildSimpleCellObject looks for the "MAMetadata" note, parses
 * its "StoredText" into a NodeConciseInfoDO, and uses that name when present. ID, native type and
 * public type are fixed at construction, while the change state, entity key and lock owner are
 * read live from the current browse object.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.ui;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.client.NodeConciseInfoDO;
import com.ralnoro.analytics.crm.persistence.objects.OMRUtil;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

import java.util.List;
import java.util.Map;

/**
 * Implementation of SimpleObject specific to the Client OM.
 *
 */
public class SimpleCellObjectImpl extends SimpleObjectImpl
	implements SimpleBrowseObject
{
	/**
	 * setBrowseObject can replace this later, which changes what the live getters return but not
	 * the name or ID already passed to the superclass.
	 */
	private BrowseMetadataInterface m_browseObject;

	private SimpleObject _parent = null;
	
	public static SimpleCellObjectImpl buildSimpleCellObject(
			BrowseMetadataInterface browseObject,
	        SimpleObject parent) throws ApplicationException {
		String name = browseObject.getName();

		Map rawData = browseObject.getRawData();
    	List notes = (List)rawData.get("Notes");
    	Map noteMap = getNoteMap(notes);
    	// For example, if no note is named "MAMetadata" or it has no "StoredText", noteStr is null
    	// and the browse object's own name is kept.
    	String noteStr = null != noteMap ? (String)noteMap.get("StoredText") : null;
    	if( null != noteStr ) {
    		Map metadataMap = OMRUtil.getMetadataWithValuesMapFromString(noteStr);
    		if( null != metadataMap ) {
    	        NodeConciseInfoDO conciseDO = (NodeConciseInfoDO)OMRUtil.loadDOFromMap(NodeConciseInfoDO.class, metadataMap);
        		// Replaces the fallback name only when the stored text parsed into a metadata map.
        		name = conciseDO.getName();
    		}
    	}
		return new SimpleCellObjectImpl(browseObject, name, parent);
	}
	
	private SimpleCellObjectImpl(
			BrowseMetadataInterface browseObject, 
			String name,
			SimpleObject parent) throws ApplicationException 
	{
		super(name,
				browseObject.getReposId(),
				browseObject.getNativeType(),
				(String)browseObject.get("PublicType"));
		_parent = parent;
		
		m_browseObject = browseObject;
	}

    /**
     * Returns the first note map named "MAMetadata", or null when none matches.
     */
    static Map getNoteMap(List notes) {
    	for(int i=0; i<notes.size(); i++) {
    		Map map = (Map)notes.get(i);
    		String name = (String)map.get("Name");
    		if( name.equals("MAMetadata")) {
    			return map;
    		}
    	}
    	
    	return null;
    }
	
    /**
	 * @return		The browse interface.
	 */
	public BrowseMetadataInterface getBrowseObject ()
	{
		return m_browseObject;
	}
	
	/**
	 * @return the  internal-use "ChangeState" member variable      
	 * may be null
	 */
	public String getChangeState( ) {
			// Read on each call from whichever browse object is current, so the value can be null.
			return (String)m_browseObject.get("ChangeState");
	}

	/**
	 * @return the  internal-use "EntityKey" member variable      
	 * may be null
	 */
	public String getISEntityKey( ) {
			return m_browseObject.getISEntityKey();
	}

	/**
	 * @return the  internal-use "LockedBy" member variable      
	 * may be null
	 */
	public String getLockedBy( ) {
			return (String)m_browseObject.get("LockedBy");
	}
	
	
	/**
	 * This object is never a folder 
	 * @return false
	 */
	public boolean isAFolder( ) {
		return false;
	}

	
	public void setBrowseObject(BrowseMetadataInterface browseObject) {
		m_browseObject = browseObject;
	}
	
	/**
	 * Set once by buildSimpleCellObject and may be null if the caller passed none.
	 */
	public SimpleObject getParent() {
		return _parent;
	}
}
