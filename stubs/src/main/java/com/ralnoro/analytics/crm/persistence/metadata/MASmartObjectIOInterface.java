/*
 * Stand-in for the product's persistence layer (stubs/): the smart object of an MA object: content and
 * temporary content, concise attributes (the "MAMetadata" note), lock, sanity id, names and ids.
 */
package com.ralnoro.analytics.crm.persistence.metadata;

import java.rmi.RemoteException;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.persistence.client.PersistenceSessionDO;
import com.ralnoro.analytics.crm.persistence.objects.MAPO;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;

public interface MASmartObjectIOInterface extends MetadataInterface
{
    /** The MA id (GUID) of the object: the concise _id without its "GUID:" prefix. */
    String getId() throws ApplicationException, RemoteException;

    Root getRepositoryEntity() throws ServiceException, RemoteException;

    /** A concise attribute (_name, _id, _versionNumber, _sanityId...), null when not set. */
    String getConciseAttribute(String name) throws ApplicationException, RemoteException, ServiceException;

    /** The concise DO of the object, filled from the concise attributes. */
    BaseDO getConcise() throws ApplicationException, RemoteException;

    String getPublicType() throws ApplicationException, RemoteException;

    void setPublicType(String publicType) throws ApplicationException, RemoteException;

    /** Whether the object holds the note "CI Application Lock". */
    boolean isLocked() throws ApplicationException, RemoteException;

    /** Whether the sanity id is the object's own (it was fully imported or saved here). */
    boolean isNoteIdSane() throws ApplicationException, RemoteException;

    boolean hasNoteSanityId() throws ApplicationException, RemoteException;

    void updateNoteSanityId() throws ApplicationException, RemoteException;

    byte[] getContent() throws ApplicationException, RemoteException;

    void saveContent(byte[] content) throws ApplicationException, RemoteException;

    /** Sets the temporary content, which loadObject/loadMAPO read instead of the content until a save. */
    void setTemporaryDAVContent(byte[] content) throws ApplicationException, RemoteException;

    MAPO loadMAPO() throws ApplicationException, RemoteException;

    void saveMAPO(MAPO mapo) throws ApplicationException, RemoteException;

    void saveTemporaryMAPO(MAPO mapo) throws ApplicationException, RemoteException;

    BaseDO loadObject() throws ApplicationException, RemoteException;

    /** Saves the data object as the content; the concise attributes follow it. */
    void saveObject(BaseDO dataObject) throws ApplicationException, RemoteException;

    void rename(String name) throws ApplicationException, RemoteException;

    void updateDescription(String description) throws ApplicationException, RemoteException;

    void updateId(String id) throws ApplicationException, RemoteException;

    /** The folder of the object as the product names it. */
    FolderDO getFolder() throws ApplicationException, RemoteException;

    PersistenceSessionDO createPersistenceSessionDO() throws ApplicationException, RemoteException;
}
