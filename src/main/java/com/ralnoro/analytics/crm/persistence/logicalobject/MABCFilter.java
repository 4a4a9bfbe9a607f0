/*
 * Metadata filter that selects repository objects whose publicType is CIBusinessContextRecord. The
 * XML select string is built once in the constructor, and the OMR type defaults to Group but can
 * be changed afterwards without touching that string.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;

public class MABCFilter extends Filter implements FilterInterface
{
	private static final long serialVersionUID = 1L;

	private static final int BUFFER_INIT = 256;

	private String _metadataType = "Group";
	private String _xmlSelectString = null;
	private String _publicType = "CIBusinessContextRecord";

	public MABCFilter()
	{
		super();
		// Field initializers have already run here, so _publicType is set; the result is an
		// XMLSelect whose Search is *[@publicType='CIBusinessContextRecord'] followed by a space.
		setXMLSelectString();
	}

	/**
	 * Changes only the OMR type; the XML select string built at construction is not rebuilt.
	 */
	public void setMetadataType(String metadataType)
	{
		_metadataType = metadataType;
	}

	public int getOMRFlags()
	{
		return 128;
	}

	public String getOMRType()
	{
		return _metadataType;
	}

	public void setXMLSelectString()
	{
		component2Select(_component);
		StringBuilder buffer = new StringBuilder(BUFFER_INIT);
		buffer.append("<XMLSelect Search=\"");
		buffer.append("*[@publicType='");
		buffer.append(_publicType);
		buffer.append("']");
		buffer.append(" \"/>\n");
		_xmlSelectString = buffer.toString();
	}

	public String getXMLSelectString()
	{
		return _xmlSelectString;
	}

}
