/*
 * Stand-in for the metadata server (stubs/): the one in-memory repository of metadata objects
 * (folders, objects with attributes, notes, associations, content and permissions) and users,
 * loaded from a repository file. Every stand-in view (remote objects, smart objects, IO objects)
 * reads and writes the entities held here.
 *
 * Repository file (XML):
 *   <Repository Id="A5000001" Name="Foundation" Host="localhost" Port="8561" User="sasdemo">
 *     <User Name="sasdemo" Groups="a,b" Roles="r" Capabilities="c" Rights="r" UserClasses="Unrestricted">
 *       <Identity Principal="sasdemo" Credential="pw" Domain="DefaultAuth" Primary="true"/>
 *     </User>
 *     <Tree Name="Products">                                   a folder; nested elements are its members
 *       <Permission Principal="sasdemo" Grant="ReadMetadata,WriteMetadata" Deny="..."/>
 *       <Group Id="A5000001.B0000001" Name="..." PublicType="..." Desc="...">   any other element: an object
 *         <Note Name="MAMetadata">text</Note>                  of that metadata type, XML attributes are
 *         <Content>text or one element</Content>               its attributes
 *         <Association Name="Steps" Ref="id" Reverse="Activities"/>   or with nested object elements
 *       </Group>
 *     </Tree>
 *   </Repository>
 * Content holding an element is stored as that element's XML (UTF-8); Encoding="base64" decodes the text.
 *
 * What the views read (MdViews, services.information, analytics.crm.persistence.*):
 *   - folders are Tree elements; a Tree without PublicType has the public type "Folder";
 *   - Permission: ReadMetadata is needed to be found by searches and fetches, WriteMetadata to change or
 *     delete (users with UserClasses="Unrestricted" hold every permission); grant them on a top folder;
 *   - an MA object (CI* public type) has a note "MAMetadata" with key=value lines (_id=GUID:<guid>, _name,
 *     _versionNumber, _sanityId, _flowType, _flowId, _flowName, _businessContextId, _parentGroupId,
 *     _decisionCampaignType, _seedListIds...); _sanityId equal to the object's own Id marks it fully imported;
 *     a note "CI Application Lock" marks it locked; its Content is the MAPO text form (see objects.MAPO);
 *   - a business context record is a Group PublicType="CIBusinessContextRecord" in the business context's root
 *     data folder; its first note holds uid=<bc id>; its other attributes are settings (MatablesLibref...);
 *   - a library is a SASLibrary with Libref, Path (a directory), IsPreassigned (0/1) and Engine (optional);
 *   - a stored process is a ClassifierMap PublicType="StoredProcess" TransformRole="StoredProcess";
 *   - cells are TransformationStep elements nested in <Association Name="Steps" Reverse="Activities">;
 *   - references between MA objects are associations named "ReferencedObjects:<prefix>" (TCS_C:, CG_C:,
 *     ReplyComm_Resp_, CALC:).
 */
package com.ralnoro.metadata.remote;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MdRepository
{
    private static MdRepository _instance;

    private final String _id;
    private String _name = "Foundation";
    private String _host = "localhost";
    private String _port = "8561";
    private final Map<String, MdEntity> _entities = new LinkedHashMap<String, MdEntity>();
    private final List<MdEntity> _rootFolders = new ArrayList<MdEntity>();
    private final Map<String, MdUser> _users = new LinkedHashMap<String, MdUser>();
    private MdUser _currentUser;
    private int _nextId = 1;
    private final java.util.Set<String> _fileIds = new java.util.HashSet<String>();

    public MdRepository(String id)
    {
        _id = id;
    }

    /** The repository the stand-ins work on; an empty one until a file is loaded. */
    public static synchronized MdRepository getInstance()
    {
        if (_instance == null)
            _instance = new MdRepository("A5000001");
        return _instance;
    }

    public static synchronized void setInstance(MdRepository repository)
    {
        _instance = repository;
    }

    /** Loads a repository file and makes it the repository the stand-ins work on. */
    public static MdRepository load(File file) throws IOException
    {
        InputStream in = new FileInputStream(file);
        try
        {
            return load(in);
        }
        finally
        {
            in.close();
        }
    }

    public static MdRepository load(InputStream in) throws IOException
    {
        Element root;
        try
        {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            root = dbf.newDocumentBuilder().parse(in).getDocumentElement();
        }
        catch (Exception e)
        {
            throw new IOException("Cannot read the repository file: " + e.getMessage(), e);
        }
        MdRepository repository = new MdRepository(attr(root, "Id", "A5000001"));
        repository._name = attr(root, "Name", repository._name);
        repository._host = attr(root, "Host", repository._host);
        repository._port = attr(root, "Port", repository._port);
        List<Element[]> references = new ArrayList<Element[]>();
        Map<Element, MdEntity> byElement = new LinkedHashMap<Element, MdEntity>();
        // the ids the file gives are not handed out to the objects without one read before them
        NodeList all = root.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++)
            repository._fileIds.add(((Element) all.item(i)).getAttribute("Id"));
        for (Element child : children(root))
        {
            if ("User".equals(child.getTagName()))
                repository.readUser(child);
            else
                repository.readEntity(child, null, byElement, references);
        }
        for (Element[] reference : references)
        {
            MdEntity from = byElement.get(reference[0]);
            MdEntity to = repository.getEntity(reference[1].getAttribute("Ref"));
            if (to == null)
                throw new IOException("Association to an unknown object: " + reference[1].getAttribute("Ref"));
            repository.associate(from, reference[1], to);
        }
        String user = root.getAttribute("User");
        repository._currentUser = user.length() > 0 ? repository.getUser(user)
            : repository._users.isEmpty() ? null : repository._users.values().iterator().next();
        setInstance(repository);
        return repository;
    }

    private void readUser(Element element)
    {
        MdUser user = new MdUser(element.getAttribute("Name"));
        split(element.getAttribute("Groups"), user.getGroups());
        split(element.getAttribute("Roles"), user.getRoles());
        split(element.getAttribute("Capabilities"), user.getCapabilities());
        split(element.getAttribute("Rights"), user.getRights());
        split(element.getAttribute("UserClasses"), user.getUserClasses());
        for (Element identity : children(element))
        {
            user.getIdentities().add(new MdUser.Identity(identity.getAttribute("Principal"),
                identity.getAttribute("Credential"), identity.getAttribute("Domain"),
                "true".equals(identity.getAttribute("Primary"))));
        }
        _users.put(user.getName(), user);
    }

    private MdEntity readEntity(Element element, MdEntity folder, Map<Element, MdEntity> byElement,
                                List<Element[]> references) throws IOException
    {
        String id = element.getAttribute("Id");
        MdEntity entity = createEntity(element.getTagName(), id.length() > 0 ? id : null);
        byElement.put(element, entity);
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
        {
            Node a = attributes.item(i);
            if (!"Id".equals(a.getNodeName()))
                entity.setAttribute(a.getNodeName(), a.getNodeValue());
        }
        if (folder != null)
            entity.setFolder(folder);
        else if (entity.isFolder())
            _rootFolders.add(entity);
        for (Element child : children(element))
        {
            String tag = child.getTagName();
            if ("Note".equals(tag))
                entity.setNoteText(child.getAttribute("Name"), child.getTextContent());
            else if ("Content".equals(tag))
                entity.setContent(content(child));
            else if ("Permission".equals(tag))
            {
                List<String> names = new ArrayList<String>();
                split(child.getAttribute("Grant"), names);
                for (String name : names)
                    entity.grant(child.getAttribute("Principal"), name);
                names.clear();
                split(child.getAttribute("Deny"), names);
                for (String name : names)
                    entity.deny(child.getAttribute("Principal"), name);
            }
            else if ("Association".equals(tag))
            {
                if (child.getAttribute("Ref").length() > 0)
                    references.add(new Element[] {element, child});
                for (Element nested : children(child))
                {
                    MdEntity other = readEntity(nested, null, byElement, references);
                    other.setOwner(entity);
                    associate(entity, child, other);
                }
            }
            else if (entity.isFolder())
                readEntity(child, entity, byElement, references);
            else
                throw new IOException("Unexpected element " + tag + " in " + element.getTagName());
        }
        return entity;
    }

    private void associate(MdEntity from, Element association, MdEntity to)
    {
        from.addAssociation(association.getAttribute("Name"), to);
        String reverse = association.getAttribute("Reverse");
        if (reverse.length() > 0)
            to.addAssociation(reverse, from);
    }

    private static byte[] content(Element element) throws IOException
    {
        List<Element> nested = children(element);
        try
        {
            if (!nested.isEmpty())
            {
                Transformer t = TransformerFactory.newInstance().newTransformer();
                t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                t.transform(new DOMSource(nested.get(0)), new StreamResult(out));
                return out.toByteArray();
            }
            String text = element.getTextContent();
            if ("base64".equals(element.getAttribute("Encoding")))
                return java.util.Base64.getMimeDecoder().decode(text.trim());
            return text.getBytes("UTF-8");
        }
        catch (IOException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new IOException("Cannot read content: " + e.getMessage(), e);
        }
    }

    private static List<Element> children(Element element)
    {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++)
        {
            if (nodes.item(i) instanceof Element)
                list.add((Element) nodes.item(i));
        }
        return list;
    }

    private static String attr(Element element, String name, String defaultValue)
    {
        String value = element.getAttribute(name);
        return value.length() > 0 ? value : defaultValue;
    }

    private static void split(String value, java.util.Collection<String> into)
    {
        for (String part : value.split(","))
        {
            if (part.trim().length() > 0)
                into.add(part.trim());
        }
    }

    public String getId()
    {
        return _id;
    }

    public String getName()
    {
        return _name;
    }

    public String getHost()
    {
        return _host;
    }

    public String getPort()
    {
        return _port;
    }

    /** A new object id of this repository, "A5000001.B0000001" for repository A5000001. */
    public synchronized String newId()
    {
        String id;
        do
        {
            String n = "000000" + Integer.toString(_nextId++, 36).toUpperCase();
            id = _id + ".B" + n.substring(n.length() - 7);
        }
        while (_entities.containsKey(id) || _fileIds.contains(id));
        return id;
    }

    synchronized MdEntity createEntity(String metadataType, String id)
    {
        MdEntity entity = new MdEntity(this, id == null ? newId() : id, metadataType);
        _entities.put(entity.getId(), entity);
        return entity;
    }

    /** Creates an object of the metadata type in the folder (a root folder when folder is null). */
    public MdEntity createObject(String metadataType, String publicType, String name, MdEntity folder)
    {
        MdEntity entity = createEntity(metadataType, null);
        entity.setName(name);
        entity.setAttribute("PublicType", publicType);
        if (folder != null)
            entity.setFolder(folder);
        else if (entity.isFolder())
            _rootFolders.add(entity);
        return entity;
    }

    /** The object with the id; the id may carry the repository ("A5000001.B0000001") or not. */
    public MdEntity getEntity(String id)
    {
        if (id == null)
            return null;
        MdEntity entity = _entities.get(id);
        if (entity == null && id.indexOf('.') < 0)
            entity = _entities.get(_id + "." + id);
        return entity;
    }

    /** Every stored object, notes and folders included. */
    public synchronized List<MdEntity> getEntities()
    {
        return new ArrayList<MdEntity>(_entities.values());
    }

    /**
     * Objects that match every given criterion; a null criterion matches all.
     * The folder criterion matches the folder's direct members.
     */
    public List<MdEntity> find(String metadataType, String publicType, String name, MdEntity folder)
    {
        List<MdEntity> found = new ArrayList<MdEntity>();
        for (MdEntity e : getEntities())
        {
            if ((metadataType == null || metadataType.equals(e.getMetadataType()))
                && (publicType == null || publicType.equals(e.getPublicType()))
                && (name == null || name.equals(e.getName()))
                && (folder == null || folder == e.getFolder()))
                found.add(e);
        }
        return found;
    }

    /** Removes the object with its notes, owned objects and, for a folder, its members. */
    public synchronized void delete(MdEntity entity)
    {
        for (MdEntity member : entity.getMembers())
            delete(member);
        for (MdEntity note : entity.getNotes())
            delete(note);
        for (MdEntity e : new ArrayList<MdEntity>(_entities.values()))
        {
            if (e.getOwner() == entity && !e.isDeleted())
                delete(e);
            for (String name : e.getAssociationNames())
                e.getAssociations(name).remove(entity);
        }
        _entities.remove(entity.getId());
        _rootFolders.remove(entity);
        entity.markDeleted();
    }

    public List<MdEntity> getRootFolders()
    {
        return new ArrayList<MdEntity>(_rootFolders);
    }

    /** The folder at the path ("/A/B", "A/B" or "A\\B"), or null. */
    public MdEntity getFolder(String path)
    {
        MdEntity folder = null;
        for (String name : segments(path))
        {
            MdEntity next = null;
            for (MdEntity candidate : folder == null ? _rootFolders : folder.getMembers())
            {
                if (candidate.isFolder() && name.equals(candidate.getName()))
                    next = candidate;
            }
            if (next == null)
                return null;
            folder = next;
        }
        return folder;
    }

    /** The folder at the path, creating the missing folders. */
    public MdEntity getOrCreateFolder(String path)
    {
        MdEntity folder = null;
        for (String name : segments(path))
        {
            MdEntity next = folder == null ? null : folder.getMember(name);
            if (folder == null)
            {
                for (MdEntity candidate : _rootFolders)
                {
                    if (name.equals(candidate.getName()))
                        next = candidate;
                }
            }
            if (next == null || !next.isFolder())
                next = createObject("Tree", null, name, folder);
            folder = next;
        }
        return folder;
    }

    private static List<String> segments(String path)
    {
        List<String> list = new ArrayList<String>();
        for (String s : path.replace('\\', '/').split("/"))
        {
            if (s.length() > 0)
                list.add(s);
        }
        return list;
    }

    public MdUser getUser(String name)
    {
        return _users.get(name);
    }

    public List<MdUser> getUsers()
    {
        return new ArrayList<MdUser>(_users.values());
    }

    /** The user signed in to the console. */
    public MdUser getCurrentUser()
    {
        return _currentUser;
    }
}
