/*
 * Stand-in for the metadata server's remote object model (stubs/): the handler behind every remote
 * object (a java.lang.reflect.Proxy over the interface of the entity's metadata type). Getters read
 * the entity: getX() gives the attribute X, or the objects associated under X; setX(v) sets the attribute
 * and delete() removes the object, both refused without WriteMetadata.
 */
package com.ralnoro.metadata.remote;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

class MdView implements InvocationHandler
{
    private final MdEntity _entity;

    MdView(MdEntity entity)
    {
        _entity = entity;
    }

    MdEntity getEntity()
    {
        return _entity;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        String name = method.getName();
        int n = args == null ? 0 : args.length;
        if ("equals".equals(name) && n == 1)
            return Boolean.valueOf(proxy == args[0]);
        if ("hashCode".equals(name) && n == 0)
            return Integer.valueOf(System.identityHashCode(proxy));
        if ("toString".equals(name) && n == 0)
            return _entity.toString();
        if (!name.startsWith("get"))
        {
            if (_entity.isDeleted())
                throw new RemoteException("The object is no longer in the repository: " + _entity);
            MdUser user = _entity.getRepository().getCurrentUser();
            if (!_entity.isAuthorized(user, "WriteMetadata"))
                throw new RemoteException("The user " + (user == null ? "(none)" : user.getName())
                    + " does not have WriteMetadata permission on " + _entity);
        }
        if ("getFQID".equals(name) || "getId".equals(name))
            return _entity.getId();
        if ("getCMetadataType".equals(name))
            return _entity.getMetadataType();
        if ("getPublicType".equals(name))
            return MdViews.getPublicType(_entity);
        if ("getTrees".equals(name))
        {
            List<Root> trees = new ArrayList<Root>();
            for (MdEntity folder = _entity.getFolder(); folder != null; folder = folder.getFolder())
                trees.add(MdViews.getRemote(folder));
            return trees;
        }
        if ("getNotes".equals(name))
            return views(_entity.getNotes());
        if ("getMembers".equals(name))
            return new AssociationList(views(_entity.getMembers()));
        if ("getSubTrees".equals(name))
        {
            List<MdEntity> folders = new ArrayList<MdEntity>();
            for (MdEntity member : _entity.getMembers())
            {
                if (member.isFolder())
                    folders.add(member);
            }
            return new AssociationList(views(folders));
        }
        if ("getParentTree".equals(name))
            return MdViews.getRemote(_entity.getFolder());
        if ("getObjectStore".equals(name))
            return MdFactory.getInstance().getDefaultStore();
        if ("getUsedByPackages".equals(name))
            return new AssociationList(views(_entity.getAssociations("UsedByPackages")));
        if ("delete".equals(name) && n == 0)
        {
            _entity.getRepository().delete(_entity);
            return null;
        }
        if ("getIsPreassigned".equals(name))
        {
            String value = _entity.getAttribute("IsPreassigned");
            return Integer.valueOf("1".equals(value) || "true".equalsIgnoreCase(value) ? 1 : 0);
        }
        if (name.startsWith("set") && n == 1)
        {
            _entity.setAttribute(name.substring(3), args[0] == null ? null : String.valueOf(args[0]));
            return null;
        }
        if (name.startsWith("get") && n == 0)
        {
            String key = name.substring(3);
            Class<?> type = method.getReturnType();
            if (List.class.isAssignableFrom(type))
                return new AssociationList(views(_entity.getAssociations(key)));
            if (CMetadata.class.isAssignableFrom(type))
            {
                List<MdEntity> list = _entity.getAssociations(key);
                return list.isEmpty() ? null : MdViews.getRemote(list.get(0));
            }
            if (type == int.class)
            {
                String value = _entity.getAttribute(key);
                return Integer.valueOf(value == null || value.length() == 0 ? 0 : Integer.parseInt(value.trim()));
            }
            if (type == boolean.class)
                return Boolean.valueOf("true".equalsIgnoreCase(_entity.getAttribute(key))
                    || "1".equals(_entity.getAttribute(key)));
            return _entity.getAttribute(key);
        }
        throw new UnsupportedOperationException(method.toString());
    }

    private static List<Root> views(List<MdEntity> entities)
    {
        List<Root> views = new ArrayList<Root>();
        for (MdEntity entity : entities)
        {
            if (!entity.isDeleted())
                views.add(MdViews.getRemote(entity));
        }
        return views;
    }
}
