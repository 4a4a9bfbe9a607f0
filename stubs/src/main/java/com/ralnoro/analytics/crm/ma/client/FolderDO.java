/*
 * Stand-in for the product's mid-tier client API (stubs/): a folder named by its name and the path of its
 * parent folder; paths join folder names with "\" ("Products\SAS Customer Intelligence\My BC").
 */
package com.ralnoro.analytics.crm.ma.client;

import com.ralnoro.analytics.crm.client.BaseDO;

import java.util.ArrayList;
import java.util.List;

public class FolderDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    public static final String SEPARATOR = "\\";

    private String _name;
    private String _parentFolder;

    public FolderDO()
    {
    }

    public FolderDO(String name)
    {
        _name = name;
    }

    public FolderDO(String name, String parentFolder)
    {
        _name = name;
        _parentFolder = parentFolder;
    }

    /** The folder at the full path (either separator; leading separators ignored). */
    public static FolderDO fromPath(String fullPath)
    {
        List<String> names = split(fullPath);
        if (names.isEmpty())
            return new FolderDO("");
        String name = names.remove(names.size() - 1);
        return new FolderDO(name, names.isEmpty() ? null : makePath(names.toArray(new String[names.size()])));
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public String getParentFolder()
    {
        return _parentFolder;
    }

    public void setParentFolder(String parentFolder)
    {
        _parentFolder = parentFolder;
    }

    /** The parent path and the name, joined with "\". */
    public String getFullPathName()
    {
        return makePath(_parentFolder, _name);
    }

    /** The full path with the given separator between the folder names. */
    public String getPath(String separator)
    {
        StringBuilder path = new StringBuilder();
        for (String name : split(getFullPathName()))
        {
            if (path.length() > 0)
                path.append(separator);
            path.append(name);
        }
        return path.toString();
    }

    /** The names joined with "\". */
    public static String makePath(String[] names)
    {
        StringBuilder path = new StringBuilder();
        if (names != null)
        {
            for (String name : names)
            {
                if (name == null || name.length() == 0)
                    continue;
                if (path.length() > 0)
                    path.append(SEPARATOR);
                path.append(name);
            }
        }
        return path.toString();
    }

    /** The two paths joined with "\" (an empty part is left out). */
    public static String makePath(String parent, String child)
    {
        if (parent == null || parent.length() == 0)
            return child == null ? "" : child;
        if (child == null || child.length() == 0)
            return parent;
        if (parent.endsWith(SEPARATOR) || parent.endsWith("/"))
            return parent + child;
        return parent + SEPARATOR + child;
    }

    /**
     * The path relative to the prefix path: the folder names after those of the prefix, joined with "\";
     * the path itself when it does not start with the prefix.
     */
    public static String chopPrefix(String prefix, String path)
    {
        List<String> p = split(prefix);
        List<String> names = split(path);
        if (names.size() < p.size() || !names.subList(0, p.size()).equals(p))
            return path;
        List<String> rest = names.subList(p.size(), names.size());
        return makePath(rest.toArray(new String[rest.size()]));
    }

    private static List<String> split(String path)
    {
        List<String> names = new ArrayList<String>();
        if (path != null)
        {
            for (String name : path.replace('/', '\\').split("\\\\"))
            {
                if (name.length() > 0)
                    names.add(name);
            }
        }
        return names;
    }

    public boolean equals(Object other)
    {
        return other instanceof FolderDO && getFullPathName().equals(((FolderDO) other).getFullPathName());
    }

    public int hashCode()
    {
        return getFullPathName().hashCode();
    }

    public String toString()
    {
        return getFullPathName();
    }
}
