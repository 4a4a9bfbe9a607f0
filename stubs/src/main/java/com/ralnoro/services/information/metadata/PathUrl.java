/*
 * Stand-in for the platform's information services (stubs/): the path URL of an object in the folder
 * tree: "SBIP://METASERVER/Products/SAS Customer Intelligence/Name(PublicType)".
 * getAbsolutePath() is the path part "/Products/.../Name(PublicType)", getDisplayPath() the same without
 * the type, getRootTree() the top folder, getPath() the folders below it.
 */
package com.ralnoro.services.information.metadata;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.List;

import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.MdViews;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.MetadataServer;
import com.ralnoro.services.information.ServerInterface;

public class PathUrl implements Cloneable, Serializable
{
    private static final long serialVersionUID = 1L;

    private static final String SCHEME = "SBIP://";

    private String _repository = "METASERVER";
    private String _folderPath = "";
    private String _name;
    private String _type;

    /** Parses "SBIP://REPOSITORY/folder/.../Name(Type)", or an absolute path "/folder/.../Name(Type)". */
    public PathUrl(String url)
    {
        if (url == null)
            throw new IllegalArgumentException("null url");
        String path = url.replace('\\', '/');
        int scheme = path.indexOf("://");
        if (scheme >= 0)
        {
            String rest = path.substring(scheme + 3);
            int slash = rest.indexOf('/');
            _repository = slash < 0 ? rest : rest.substring(0, slash);
            path = slash < 0 ? "" : rest.substring(slash);
        }
        if (!path.startsWith("/"))
            path = "/" + path;
        while (path.length() > 1 && path.endsWith("/"))
            path = path.substring(0, path.length() - 1);
        int last = path.lastIndexOf('/');
        _folderPath = path.substring(0, last);
        String leaf = path.substring(last + 1);
        int open = leaf.lastIndexOf('(');
        if (leaf.endsWith(")") && open >= 0)
        {
            String type = leaf.substring(open + 1, leaf.length() - 1);
            _type = type.length() == 0 ? null : type;
            leaf = leaf.substring(0, open);
        }
        _name = leaf.length() == 0 ? null : leaf;
    }

    PathUrl(String repository, String folderPath, String name, String type)
    {
        _repository = repository;
        _folderPath = folderPath == null || folderPath.equals("/") ? "" : folderPath;
        _name = name;
        _type = type;
    }

    /**
     * The URL of the object at the absolute path ("/folder/.../Name", "(Type)" may follow; an empty type
     * matches any), found in the server's repository; the name may also be a step of an activity
     * ("/folder/Activity/Step"). Null when there is no such object.
     */
    public static PathUrl newPathUrlFromAbsolutePath(ServerInterface server, String absolutePath)
        throws ServiceException, RemoteException
    {
        if (absolutePath == null || absolutePath.trim().length() == 0)
            return null;
        MdRepository repository = server instanceof MetadataServer ? ((MetadataServer) server).getMdRepository()
            : MdRepository.getInstance();
        PathUrl url = new PathUrl(absolutePath);
        if (url._name == null)
            return null;
        MdEntity found = find(repository, url._folderPath, url._name, url._type);
        if (found == null)
            return null;
        return new PathUrl("METASERVER", url._folderPath, found.getName(), MdViews.getPublicType(found));
    }

    private static MdEntity find(MdRepository repository, String folderPath, String name, String type)
    {
        MdEntity folder = folderPath.length() == 0 ? null : repository.getFolder(folderPath);
        List<MdEntity> candidates = folder != null ? folder.getMembers()
            : folderPath.length() == 0 ? repository.getRootFolders() : null;
        if (candidates != null)
        {
            for (MdEntity candidate : candidates)
            {
                if (!candidate.isDeleted() && name.equals(candidate.getName())
                    && (type == null || type.equals(MdViews.getPublicType(candidate))))
                    return candidate;
            }
        }
        // a step of an activity: folder/Activity/Step
        int last = folderPath.lastIndexOf('/');
        if (last < 0 || folder != null)
            return null;
        MdEntity activity = find(repository, folderPath.substring(0, last), folderPath.substring(last + 1), null);
        if (activity == null)
            return null;
        for (MdEntity step : activity.getAssociations("Steps"))
        {
            if (!step.isDeleted() && (type == null || type.equals(MdViews.getPublicType(step)))
                && (name.equals(step.getName()) || name.equals(conciseName(step))))
                return step;
        }
        return null;
    }

    private static String conciseName(MdEntity step)
    {
        String note = step.getNoteText("MAMetadata");
        if (note == null)
            return null;
        java.util.Properties p = new java.util.Properties();
        try
        {
            p.load(new java.io.StringReader(note));
        }
        catch (java.io.IOException e)
        {
            return null;
        }
        return p.getProperty("_name");
    }

    /** "/folder/.../Name(Type)"; the folder path when the name is null. */
    public String getAbsolutePath()
    {
        if (_name == null)
            return _folderPath.length() == 0 ? "/" : _folderPath;
        return _folderPath + "/" + _name + (_type == null ? "" : "(" + _type + ")");
    }

    /** "/folder/.../Name"; the folder path when the name is null. */
    public String getDisplayPath()
    {
        if (_name == null)
            return _folderPath.length() == 0 ? "/" : _folderPath;
        return _folderPath + "/" + _name;
    }

    /** The top folder ("Products"). */
    public String getRootTree()
    {
        String[] segments = segments();
        return segments.length == 0 ? "" : segments[0];
    }

    /** The folders below the top folder, "SAS Customer Intelligence/Campaigns". */
    public String getPath()
    {
        String[] segments = segments();
        StringBuilder buffer = new StringBuilder();
        for (int i = 1; i < segments.length; i++)
        {
            if (buffer.length() > 0)
                buffer.append('/');
            buffer.append(segments[i]);
        }
        return buffer.toString();
    }

    private String[] segments()
    {
        String path = _folderPath.startsWith("/") ? _folderPath.substring(1) : _folderPath;
        return path.length() == 0 ? new String[0] : path.split("/");
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public String getType()
    {
        return _type;
    }

    public void setType(String type)
    {
        _type = type;
    }

    public String getRepository()
    {
        return _repository;
    }

    public void setRepository(String repository)
    {
        _repository = repository;
    }

    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public boolean equals(Object o)
    {
        return o instanceof PathUrl && o.toString().equals(toString());
    }

    public int hashCode()
    {
        return toString().hashCode();
    }

    public String toString()
    {
        return SCHEME + _repository + getAbsolutePath();
    }
}
