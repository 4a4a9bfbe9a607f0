/*
 * Stand-in for the metadata server (stubs/): one stored metadata object of the in-memory repository.
 * The console's remote objects, the smart objects and the product's IO objects are views of it.
 */
package com.ralnoro.metadata.remote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MdEntity
{
    private final MdRepository _repository;
    private final String _id;
    private final String _metadataType;
    private final Map<String, String> _attributes = new LinkedHashMap<String, String>();
    private final List<MdEntity> _notes = new ArrayList<MdEntity>();
    private final Map<String, List<MdEntity>> _associations = new LinkedHashMap<String, List<MdEntity>>();
    private final List<MdEntity> _members = new ArrayList<MdEntity>();
    private final Map<String, Set<String>> _granted = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> _denied = new HashMap<String, Set<String>>();
    private MdEntity _folder;
    private MdEntity _owner;
    private byte[] _content;
    private byte[] _temporaryContent;
    private boolean _deleted;
    private Object _remoteView;
    private Object _smartObjectView;

    MdEntity(MdRepository repository, String id, String metadataType)
    {
        _repository = repository;
        _id = id;
        _metadataType = metadataType;
    }

    public MdRepository getRepository()
    {
        return _repository;
    }

    public String getId()
    {
        return _id;
    }

    public String getMetadataType()
    {
        return _metadataType;
    }

    public boolean isFolder()
    {
        return "Tree".equals(_metadataType);
    }

    public String getAttribute(String name)
    {
        return _attributes.get(name);
    }

    public void setAttribute(String name, String value)
    {
        if (value == null)
            _attributes.remove(name);
        else
            _attributes.put(name, value);
    }

    /** Live map of the attributes (Name, Desc, PublicType, TransformRole, Libref...). */
    public Map<String, String> getAttributes()
    {
        return _attributes;
    }

    public String getName()
    {
        return getAttribute("Name");
    }

    public void setName(String name)
    {
        setAttribute("Name", name);
    }

    public String getPublicType()
    {
        return getAttribute("PublicType");
    }

    /** Notes are owned TextStore entities, with the attributes Name and StoredText. */
    public List<MdEntity> getNotes()
    {
        return new ArrayList<MdEntity>(_notes);
    }

    public MdEntity getNote(String name)
    {
        for (MdEntity note : _notes)
        {
            if (name.equals(note.getName()))
                return note;
        }
        return null;
    }

    public String getNoteText(String name)
    {
        MdEntity note = getNote(name);
        return note == null ? null : note.getAttribute("StoredText");
    }

    /** Sets the text of the named note, creating the note if needed; a null text removes it. */
    public void setNoteText(String name, String text)
    {
        MdEntity note = getNote(name);
        if (text == null)
        {
            if (note != null)
                _repository.delete(note);
            return;
        }
        if (note == null)
        {
            note = _repository.createEntity("TextStore", null);
            note.setName(name);
            note._owner = this;
            _notes.add(note);
        }
        note.setAttribute("StoredText", text);
    }

    /** The object a note (or another owned object) belongs to. */
    public MdEntity getOwner()
    {
        return _owner;
    }

    /** Live list of the objects associated under the name (Steps, Activities, Trees...). */
    public List<MdEntity> getAssociations(String name)
    {
        List<MdEntity> list = _associations.get(name);
        if (list == null)
        {
            list = new ArrayList<MdEntity>();
            _associations.put(name, list);
        }
        return list;
    }

    public Set<String> getAssociationNames()
    {
        return _associations.keySet();
    }

    public void addAssociation(String name, MdEntity other)
    {
        List<MdEntity> list = getAssociations(name);
        if (!list.contains(other))
            list.add(other);
    }

    /** The folder (Tree) that holds this object or folder; null for a root folder. */
    public MdEntity getFolder()
    {
        return _folder;
    }

    /** Moves the object into the folder. */
    public void setFolder(MdEntity folder)
    {
        if (_folder != null)
            _folder._members.remove(this);
        _folder = folder;
        if (folder != null && !folder._members.contains(this))
            folder._members.add(this);
    }

    /** The folders and objects of a folder. */
    public List<MdEntity> getMembers()
    {
        return new ArrayList<MdEntity>(_members);
    }

    public MdEntity getMember(String name)
    {
        for (MdEntity member : _members)
        {
            if (name.equals(member.getName()))
                return member;
        }
        return null;
    }

    /**
     * The absolute path, "/Products/SAS Customer Intelligence/My Object"; an owned object (a cell of a campaign)
     * is below its owner.
     */
    public String getPath()
    {
        String name = getName() == null ? "" : getName();
        if (_folder == null && _owner != null)
            return _owner.getPath() + "/" + name;
        return _folder == null ? "/" + name : _folder.getPath() + "/" + name;
    }

    public byte[] getContent()
    {
        return _content;
    }

    public void setContent(byte[] content)
    {
        _content = content;
    }

    public byte[] getTemporaryContent()
    {
        return _temporaryContent;
    }

    public void setTemporaryContent(byte[] content)
    {
        _temporaryContent = content;
    }

    public void grant(String principal, String permission)
    {
        permissions(_granted, principal).add(permission);
        permissions(_denied, principal).remove(permission);
    }

    public void deny(String principal, String permission)
    {
        permissions(_denied, principal).add(permission);
        permissions(_granted, principal).remove(permission);
    }

    private static Set<String> permissions(Map<String, Set<String>> map, String principal)
    {
        Set<String> set = map.get(principal);
        if (set == null)
        {
            set = new LinkedHashSet<String>();
            map.put(principal, set);
        }
        return set;
    }

    /** The principals (users and groups) with explicit permissions on this object. */
    public Set<String> getPrincipals()
    {
        Set<String> principals = new LinkedHashSet<String>(_granted.keySet());
        principals.addAll(_denied.keySet());
        return principals;
    }

    public Set<String> getGranted(String principal)
    {
        return permissions(_granted, principal);
    }

    public Set<String> getDenied(String principal)
    {
        return permissions(_denied, principal);
    }

    /**
     * Whether the user holds the permission here: an unrestricted user holds every permission; otherwise
     * the nearest object (this, its owner or its folders) that names the user, else one of the user's
     * groups, decides; with no such entry it is refused.
     */
    public boolean isAuthorized(MdUser user, String permission)
    {
        if (user == null)
            return false;
        if (user.getUserClasses().contains("Unrestricted"))
            return true;
        for (MdEntity e = this; e != null; e = e._owner != null ? e._owner : e._folder)
        {
            Boolean answer = e.answer(user.getName(), permission);
            if (answer == null)
            {
                for (String group : user.getGroups())
                {
                    Boolean groupAnswer = e.answer(group, permission);
                    if (groupAnswer != null && (answer == null || !groupAnswer.booleanValue()))
                        answer = groupAnswer;
                }
            }
            if (answer != null)
                return answer.booleanValue();
        }
        return false;
    }

    private Boolean answer(String principal, String permission)
    {
        if (_denied.containsKey(principal) && _denied.get(principal).contains(permission))
            return Boolean.FALSE;
        if (_granted.containsKey(principal) && _granted.get(principal).contains(permission))
            return Boolean.TRUE;
        return null;
    }

    public boolean isDeleted()
    {
        return _deleted;
    }

    void markDeleted()
    {
        _deleted = true;
        if (_folder != null)
            _folder._members.remove(this);
        if (_owner != null)
            _owner._notes.remove(this);
    }

    /** The remote view (MdViews.getRemote). */
    Object getRemoteView()
    {
        return _remoteView;
    }

    void setRemoteView(Object view)
    {
        _remoteView = view;
    }

    /** The smart object (MdViews.getSmartObject). */
    Object getSmartObjectView()
    {
        return _smartObjectView;
    }

    void setSmartObjectView(Object view)
    {
        _smartObjectView = view;
    }

    /** The object this one belongs to (a note's or a cell's owner); deleted with it. */
    public void setOwner(MdEntity owner)
    {
        _owner = owner;
    }

    void addNote(MdEntity note)
    {
        note._owner = this;
        _notes.add(note);
    }

    public String toString()
    {
        return _metadataType + "[" + _id + "] " + getName();
    }
}
