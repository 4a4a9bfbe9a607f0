/*
 * Stand-in for the platform's information services (stubs/): a smart object, the service view of a
 * metadata object (see SmartObject and MdViews.getSmartObject).
 */
package com.ralnoro.services.information.metadata;

import java.rmi.RemoteException;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;

public interface MetadataInterface
{
    /** The public type ("CICampaign", "Folder"...). */
    String getType() throws ServiceException, RemoteException;

    /** The remote object (Root, Group, TransformationActivity...) of the same metadata object. */
    Object getRepositoryEntity() throws ServiceException, RemoteException;

    /** The repository id, "A5000001.B0000001". */
    String getReposId() throws ServiceException, RemoteException;

    String getName() throws RemoteException;

    String getDescription() throws RemoteException;

    /** Changes the name; update() stores it. */
    void setName(String name) throws RemoteException;

    /** Changes the description; update() stores it. */
    void setDescription(String description) throws RemoteException;

    RepositoryInterface getRepository() throws RemoteException;

    /** Re-reads the object; refused when it is no longer in the repository. */
    void refresh() throws ServiceException, RemoteException;

    /** Whether the current user holds the permission ("ReadMetadata", "WriteMetadata"...) on the object. */
    boolean isAuthorized(String permission) throws ServiceException, RemoteException;

    /** Stores the changes made with setName/setDescription; needs WriteMetadata. */
    void update() throws ServiceException, RemoteException;

    /** Deletes the object; needs WriteMetadata. */
    void delete() throws ServiceException, RemoteException;

    /** The path URL of the object, null when it is not in the folder tree. */
    PathUrl getPathUrl() throws ServiceException, RemoteException;

    /** The folder of the object; the root of the folder tree for a top folder; null for that root. */
    FolderInterface getParent() throws ServiceException, RemoteException;

    /** The path of the folder of the object, "Products/SAS Customer Intelligence/...", or null. */
    String getParentPath(String separator) throws ServiceException, RemoteException;
}
