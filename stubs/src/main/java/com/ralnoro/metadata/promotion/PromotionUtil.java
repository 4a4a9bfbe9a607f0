/*
 * Stand-in for the management console's package (promotion) framework (stubs/): the smart object of a
 * metadata object by id (through the metadata stand-in's views), and path look-ups in the repository.
 */
package com.ralnoro.metadata.promotion;

import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.MdViews;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public final class PromotionUtil
{
    private PromotionUtil()
    {
    }

    /**
     * The smart object of the object with the id and metadata type (or public type, which the import items of the
     * public types pass as their type's metadata type); refused when there is none.
     */
    public static MetadataInterface getSmartObject(PromotionInterface operation, String id, String metadataType)
        throws ServiceException, RemoteException
    {
        return getSmartObject(id, metadataType);
    }

    /** The smart object of the object with the id and metadata type; refused when there is none. */
    public static MetadataInterface getSmartObject(MetadataServerInterface server, String id, String metadataType)
        throws ServiceException, RemoteException
    {
        return getSmartObject(id, metadataType);
    }

    private static MetadataInterface getSmartObject(String id, String metadataType) throws ServiceException
    {
        MdEntity entity = MdRepository.getInstance().getEntity(id);
        if (entity == null || entity.isDeleted())
            throw new ServiceException("There is no object with the id " + id + " in the repository.");
        if (metadataType != null && metadataType.length() > 0 && !metadataType.equals(entity.getMetadataType())
            && !metadataType.equals(entity.getPublicType()))
            throw new ServiceException("The object " + id + " is a " + entity.getMetadataType() + ", not a "
                + metadataType + ".");
        return MdViews.getSmartObject(entity);
    }

    /** Whether objects of the public type live in folders (cell nodes live in their diagrams). */
    public static boolean isTypeContainedByFolder(String publicType)
    {
        if (publicType == null)
            return false;
        boolean any = false;
        for (MdEntity e : MdRepository.getInstance().find(null, publicType, null, null))
        {
            if (e.isDeleted())
                continue;
            if (e.getFolder() != null)
                return true;
            any = true;
        }
        return !any && !"CICellNode".equals(publicType);
    }

    /** The folder names of the object's folder, from the root folder down (empty for a root folder). */
    public static String[] getFolderPath(MdEntity entity)
    {
        List<String> names = new ArrayList<String>();
        for (MdEntity f = entity.getFolder(); f != null; f = f.getFolder())
            names.add(0, f.getName());
        return names.toArray(new String[names.size()]);
    }

    /**
     * The object at the absolute path ("/A/B/name", "A\\B\\name", or with a public type: "/A/B/name(Type)"),
     * or null.
     */
    public static MdEntity findByPath(String path)
    {
        if (path == null)
            return null;
        String p = path.replace('\\', '/');
        while (p.startsWith("/"))
            p = p.substring(1);
        while (p.endsWith("/"))
            p = p.substring(0, p.length() - 1);
        if (p.length() == 0)
            return null;
        int slash = p.lastIndexOf('/');
        String parentPath = slash < 0 ? "" : p.substring(0, slash);
        String name = p.substring(slash + 1);
        MdRepository repository = MdRepository.getInstance();
        List<MdEntity> candidates;
        if (parentPath.length() == 0)
            candidates = repository.getRootFolders();
        else
        {
            MdEntity folder = repository.getFolder(parentPath);
            if (folder == null)
                return null;
            candidates = folder.getMembers();
        }
        MdEntity found = findMember(candidates, name, null);
        if (found == null && name.endsWith(")") && name.lastIndexOf('(') > 0)
        {
            int open = name.lastIndexOf('(');
            String type = name.substring(open + 1, name.length() - 1);
            found = findMember(candidates, name.substring(0, open), type.length() == 0 ? null : type);
        }
        return found;
    }

    private static MdEntity findMember(List<MdEntity> candidates, String name, String publicType)
    {
        for (MdEntity e : candidates)
        {
            if (!e.isDeleted() && name.equals(e.getName())
                && (publicType == null || publicType.equals(e.getPublicType())))
                return e;
        }
        return null;
    }
}
