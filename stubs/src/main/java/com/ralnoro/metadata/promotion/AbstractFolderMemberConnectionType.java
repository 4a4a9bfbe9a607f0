/*
 * Stand-in for the management console's package (promotion) framework (stubs/): a connection type whose
 * targets are folder members of a public type; a source is searched for by its name (the object of that
 * name, preferably at the source path).
 */
package com.ralnoro.metadata.promotion;

public abstract class AbstractFolderMemberConnectionType extends AbstractConnectionType implements ConnectionSearchInterface
{
    public AbstractFolderMemberConnectionType(String publicType, PromotionInterface operation)
    {
        super(publicType, operation);
    }

    public boolean isContainedByFolder()
    {
        return true;
    }

    public SearchCriteria generateSearchCriteria(SourceConnectionInterface connection, String objectName)
        throws MetadataPromotionException
    {
        if (objectName == null)
            return null;
        SearchCriteria criteria = new SearchCriteria(connection, SearchCriteria.BY_NAME);
        criteria.setSearchString(objectName);
        ConnectionPointInterface point = connection.getConnectionPoint();
        if (point != null)
            criteria.setMetadataType(point.getMetadataType());
        return criteria;
    }
}
