/*
 * Stand-in for the metadata server's remote object model (stubs/): the OMI utility of the factory
 * (MdFactory.getOMIUtil()): reads objects of the in-memory repository by type and id.
 */
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MdOMIUtil
{
    private final MdFactory _factory;

    MdOMIUtil(MdFactory factory)
    {
        _factory = factory;
    }

    public MdFactory getFactory()
    {
        return _factory;
    }

    /** The object of the type with the id, with its associations (the template is not needed). */
    public CMetadata getMetadataAllDepths(MdObjectStore store, String type, String id, List namespaces,
                                          List projects, String template, int options)
        throws MdException, RemoteException
    {
        return MdViews.getRemote(find(type, id));
    }

    /** The object again, with its associations. */
    public CMetadata getMetadataAllDepths(CMetadata object, List namespaces, List projects, String template,
                                          int options)
        throws MdException, RemoteException
    {
        MdEntity entity = MdViews.getEntity(object);
        if (entity == null || entity.isDeleted())
            throw new MdException("The object is not in the repository: " + object);
        return MdViews.getRemote(entity);
    }

    /** The attributes of the object (Id, Name, PublicType...), or null when there is no such object. */
    public Map getMetadataNoCache(String type, String id, List namespaces, int options)
        throws MdException, RemoteException
    {
        MdEntity entity = MdRepository.getInstance().getEntity(id);
        if (entity == null || entity.isDeleted() || (type != null && !type.equals(entity.getMetadataType())))
            return null;
        Map<String, String> map = new LinkedHashMap<String, String>(entity.getAttributes());
        map.put("Id", entity.getId());
        map.put("PublicType", MdViews.getPublicType(entity));
        return map;
    }

    /** The path of the object in the folder tree, "/Products/.../Name" (or its folder's path). */
    public String getObjectPath(MdObjectStore store, PrimaryType object, boolean includeName)
        throws MdException, RemoteException
    {
        MdEntity entity = MdViews.getEntity(object);
        if (entity == null || entity.isDeleted())
            throw new MdException("The object is not in the repository: " + object);
        if (includeName)
            return entity.getPath();
        return entity.getFolder() == null ? "/" : entity.getFolder().getPath();
    }

    private static MdEntity find(String type, String id) throws MdException
    {
        MdEntity entity = MdRepository.getInstance().getEntity(id);
        if (entity == null || entity.isDeleted())
            throw new MdException("No object " + id + " in the repository");
        if (type != null && !type.equals(entity.getMetadataType()))
            throw new MdException("The object " + id + " is a " + entity.getMetadataType() + ", not a " + type);
        return entity;
    }
}
