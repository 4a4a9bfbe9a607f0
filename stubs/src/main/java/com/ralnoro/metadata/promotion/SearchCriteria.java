/*
 * Stand-in for the management console's package (promotion) framework (stubs/): what the connection
 * manager searches for: by name (BY_NAME) or by an XML select such as "@id='A5000001.B0000001'"
 * (BY_XMLSELECT), of a metadata type.
 */
package com.ralnoro.metadata.promotion;

public class SearchCriteria
{
    public static final int BY_NAME = 1;
    public static final int BY_XMLSELECT = 2;

    private final SourceConnectionInterface _source;
    private final int _searchType;
    private String _searchString;
    private String _metadataType;

    public SearchCriteria(SourceConnectionInterface source, int searchType)
    {
        _source = source;
        _searchType = searchType;
    }

    public SourceConnectionInterface getSource()
    {
        return _source;
    }

    public int getSearchType()
    {
        return _searchType;
    }

    public String getSearchString()
    {
        return _searchString;
    }

    public void setSearchString(String searchString)
    {
        _searchString = searchString;
    }

    public String getMetadataType()
    {
        return _metadataType;
    }

    public void setMetadataType(String metadataType)
    {
        _metadataType = metadataType;
    }
}
