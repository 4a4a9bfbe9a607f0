/*
 * Stand-in for the management console's package (promotion) framework (stubs/): the import of a package
 * into a target folder. The steps, each a public method (a caller may run them one by one):
 *   createImportItems()       per package object, its type's import listener creates the item
 *                             (createImportItem) with the exported id, the target folders (the chosen folder
 *                             plus the object's folders below the package's common folder) and the state:
 *                             2 (replace) when the target folder holds an object of that name and public
 *                             type (its id becomes the target id), else 1 (new), and 0 (skip) for an object
 *                             of a type that no plug-in registered; plus its connection points
 *                             and its substitution properties (the package's, ExportOperation.SUBSTITUTION_PREFIX)
 *   getSubstitutionTypes(), getSubstitutions(type), getConnectionTypes()   what the wizard offers
 *   resolveConnections()      maps unmapped source connections to the objects a search finds
 *   analyzeObjectsToImport()  each type's listener checks its items (the plug-in's licence check is here)
 *   writeObjects()            creates (state 1) or overwrites (state 2) the target metadata objects from the
 *                             package's metadata and sets the items' target ids
 *   updateObjects()           each type's listener updates its written objects
 *   importContent()           each type's listener imports its items' content
 * importPackage() runs them all and stops at an exception or a return code of 8.
 */
package com.ralnoro.metadata.promotion;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.MdUser;
import com.ralnoro.metadata.remote.MdViews;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.storage.editableproperties.PropertyMap;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

public class ImportOperation extends PromotionOperation implements ImportOperationInterface
{
    private final PromotionPackage _package;
    private final String[] _targetFolder;
    private final PropertiesManager _propertiesManager = new PropertiesManager();
    private List<ImportItemInterface> _items;
    private final Map<ImportItemInterface, ImportListener> _listeners = new LinkedHashMap<ImportItemInterface, ImportListener>();
    private List<ConnectionTypeInterface> _connectionTypes;
    private List<SubstitutionTypeInterface> _substitutionTypes;
    private MdObjectStore _store;

    /** An import (promotion type 1) of the package file into the folder (null: the objects' own folders). */
    public ImportOperation(File packageFile, String targetFolderPath) throws IOException
    {
        this(PromotionPackage.read(packageFile), targetFolderPath, TYPE_IMPORT);
    }

    /** An import of the package file with the promotion type (1 import, 2 or 3 paste, 4 promotion). */
    public ImportOperation(File packageFile, String targetFolderPath, int promotionType) throws IOException
    {
        this(PromotionPackage.read(packageFile), targetFolderPath, promotionType);
    }

    public ImportOperation(PromotionPackage pkg, String targetFolderPath, int promotionType)
    {
        super("Import", promotionType, pkg.getContent(), pkg.getProperties());
        _package = pkg;
        _targetFolder = targetFolderPath == null ? null : segments(targetFolderPath);
        for (ConnectionPointInterface p : pkg.getConnectionPoints())
            getConnections().addConnection(p);
    }

    private static String[] segments(String path)
    {
        List<String> list = new ArrayList<String>();
        for (String s : path.replace('\\', '/').split("/"))
        {
            if (s.length() > 0)
                list.add(s);
        }
        return list.toArray(new String[list.size()]);
    }

    public PromotionPackage getPackage()
    {
        return _package;
    }

    /** The folders the package's objects have in common. */
    private String[] getCommonFolder()
    {
        String[] common = null;
        for (PromotionPackage.PackageObject o : _package.getObjects())
        {
            String[] path = o.getSourcePath();
            if (common == null)
                common = path;
            else
            {
                int n = 0;
                while (n < common.length && n < path.length && common[n].equals(path[n]))
                    n++;
                common = Arrays.copyOf(common, n);
            }
        }
        return common == null ? new String[0] : common;
    }

    /** The target folders of an object with these source folders. */
    public String[] getTargetPathFor(String[] sourcePath)
    {
        if (_targetFolder == null)
            return sourcePath;
        String[] common = getCommonFolder();
        List<String> target = new ArrayList<String>(Arrays.asList(_targetFolder));
        for (int i = common.length; i < sourcePath.length; i++)
            target.add(sourcePath[i]);
        return target.toArray(new String[target.size()]);
    }

    private static String join(String[] path)
    {
        StringBuilder s = new StringBuilder();
        for (String p : path)
            s.append('/').append(p);
        return s.toString();
    }

    /** Step 1: the import items of the package's objects (created once). */
    public synchronized List createImportItems() throws MetadataPromotionException
    {
        if (_items != null)
            return new ArrayList<ImportItemInterface>(_items);
        List<ImportItemInterface> items = new ArrayList<ImportItemInterface>();
        MdRepository repository = MdRepository.getInstance();
        for (PromotionPackage.PackageObject o : _package.getObjects())
        {
            TypeInterface type;
            try
            {
                type = Factory.getInstance().getTypeInterface(o.getPublicType());
            }
            catch (Exception e)
            {
                throw fail("Import of " + o.getName(), e);
            }
            if (!(type instanceof TransportableTypeInterface)
                || !(((TransportableTypeInterface) type).getImportListener() instanceof ImportListener))
                throw fail("Import", new MetadataPromotionException("Objects of the type " + type.getDisplayType()
                    + " cannot be imported (" + o.getName() + ")."));
            TransportableTypeInterface transportable = (TransportableTypeInterface) type;
            ImportListener listener = (ImportListener) transportable.getImportListener();
            ImportItemInterface item = listener.createImportItem(o.getName(), o.getID(), transportable);
            if (item == null)
                throw fail("Import", new MetadataPromotionException("The import listener of " + type.getDisplayType()
                    + " created no item for " + o.getName() + "."));
            String[] targetPath = getTargetPathFor(o.getSourcePath());
            if (item instanceof DefaultImportItem)
            {
                DefaultImportItem d = (DefaultImportItem) item;
                d.setImportOperation(this);
                d.setSourcePath(o.getSourcePath());
                d.setTargetPath(targetPath);
                d.setMetadataType(o.getMetadataType());
                d.setDependent(o.isDependent());
                MdEntity folder = repository.getFolder(join(targetPath));
                MdEntity existing = null;
                if (folder != null)
                {
                    for (MdEntity m : folder.getMembers())
                    {
                        if (!m.isDeleted() && o.getName().equals(m.getName()) && equal(o.getPublicType(), m.getPublicType()))
                            existing = m;
                    }
                }
                if (existing != null)
                {
                    d.setImportState(ImportItemInterface.STATE_REPLACE);
                    d.setTargetID(existing.getId());
                }
                else
                    d.setImportState(ImportItemInterface.STATE_NEW);
                if (Factory.getInstance().findTypeInterface(o.getPublicType()) == null)
                {
                    // the console's generic type: another product's object, which its own plug-in imports
                    d.setImportState(ImportItemInterface.STATE_SKIP);
                    getLogger().info("Passed over " + o.getName() + " (" + type.getDisplayType() + ").");
                }
                for (ConnectionPointInterface p : getConnections().getConnectionPoints(o.getID()))
                    d.addConnectionPoint(p);
            }
            String prefix = ExportOperation.SUBSTITUTION_PREFIX + o.getID() + ".";
            PropertyMap substitutions = new PropertyMap();
            for (String name : getPropertiesFile().getPropertyNames())
            {
                if (name.startsWith(prefix))
                    substitutions.setProperty(name.substring(prefix.length()), getPropertiesFile().getProperty(name));
            }
            if (substitutions.size() > 0)
                _propertiesManager.setSubstitutionPropertyMap(item, substitutions);
            items.add(item);
            _listeners.put(item, listener);
            getLogger().info("Package object " + join(o.getSourcePath()) + "/" + o.getName() + " ("
                + type.getDisplayType() + ") goes to " + join(targetPath) + (item.getImportState() == 2
                    ? " (replaces the object there)." : " (new)."));
        }
        _items = items;
        return new ArrayList<ImportItemInterface>(items);
    }

    private static boolean equal(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }

    private synchronized List<ImportItemInterface> items() throws MetadataPromotionException
    {
        if (_items == null)
            createImportItems();
        return _items;
    }

    /** The import items, in package order. */
    public List getImportItems() throws MetadataPromotionException
    {
        return new ArrayList<ImportItemInterface>(items());
    }

    /** The item of the package object with the (exported) id, or null. */
    public ImportItemInterface getImportItem(String id) throws MetadataPromotionException
    {
        for (ImportItemInterface item : items())
        {
            if (item.getID().equals(id))
                return item;
        }
        return null;
    }

    /** The import listener of the item's type (for the wizard's options pages), or null. */
    public synchronized ImportListener getListener(ImportItemInterface item)
    {
        return _listeners.get(item);
    }

    public List getPromotionItems(String publicType)
    {
        List<ImportItemInterface> list = new ArrayList<ImportItemInterface>();
        if (_items == null)
            return list;
        for (ImportItemInterface item : _items)
        {
            if (item.getTypeInterface() != null && equal(publicType, item.getTypeInterface().getPublicType()))
                list.add(item);
        }
        return list;
    }

    public List getExportedDependentObjects()
    {
        List<ImportItemInterface> list = new ArrayList<ImportItemInterface>();
        if (_items == null)
            return list;
        for (ImportItemInterface item : _items)
        {
            if (item instanceof DefaultImportItem && ((DefaultImportItem) item).isDependent())
                list.add(item);
        }
        return list;
    }

    public PropertiesManager getPropertiesManager()
    {
        return _propertiesManager;
    }

    public MdFactory getMetadataFactory()
    {
        return MdFactory.getInstance();
    }

    public synchronized MdObjectStore getStore()
    {
        if (_store == null)
        {
            try
            {
                _store = getMetadataFactory().createObjectStore(null, "Import");
            }
            catch (Exception e)
            {
                throw new IllegalStateException("No object store for the import: " + e.getMessage(), e);
            }
        }
        return _store;
    }

    private Map<ImportListener, List<ImportItemInterface>> groups() throws MetadataPromotionException
    {
        Map<ImportListener, List<ImportItemInterface>> groups = new LinkedHashMap<ImportListener, List<ImportItemInterface>>();
        for (ImportItemInterface item : items())
        {
            ImportListener listener = _listeners.get(item);
            List<ImportItemInterface> list = groups.get(listener);
            if (list == null)
            {
                list = new ArrayList<ImportItemInterface>();
                groups.put(listener, list);
            }
            list.add(item);
        }
        return groups;
    }

    private static String typeName(List<ImportItemInterface> items)
    {
        return items.get(0).getTypeInterface().getDisplayType();
    }

    /** The connection types of the listeners of the items (one instance per class, made with the operation). */
    public synchronized List<ConnectionTypeInterface> getConnectionTypes() throws MetadataPromotionException
    {
        if (_connectionTypes == null)
        {
            Set<Class> classes = new LinkedHashSet<Class>();
            for (ImportListener listener : groups().keySet())
            {
                Class[] types = listener.getConnectionTypes();
                if (types != null)
                    classes.addAll(Arrays.asList(types));
            }
            List<ConnectionTypeInterface> list = new ArrayList<ConnectionTypeInterface>();
            for (Class c : classes)
                list.add((ConnectionTypeInterface) instantiate(c, this));
            _connectionTypes = list;
        }
        return new ArrayList<ConnectionTypeInterface>(_connectionTypes);
    }

    /** The substitution types of the listeners of the items (one instance per class). */
    public synchronized List<SubstitutionTypeInterface> getSubstitutionTypes() throws MetadataPromotionException
    {
        if (_substitutionTypes == null)
        {
            Set<Class> classes = new LinkedHashSet<Class>();
            for (ImportListener listener : groups().keySet())
            {
                Class[] types = listener.getSubstitutionTypes();
                if (types != null)
                    classes.addAll(Arrays.asList(types));
            }
            List<SubstitutionTypeInterface> list = new ArrayList<SubstitutionTypeInterface>();
            for (Class c : classes)
                list.add((SubstitutionTypeInterface) instantiate(c, null));
            _substitutionTypes = list;
        }
        return new ArrayList<SubstitutionTypeInterface>(_substitutionTypes);
    }

    /** The wizard panel of the connection type: its getPanelName() class made with (operation, type). */
    public JPanel createConnectionPanel(ConnectionTypeInterface type) throws MetadataPromotionException
    {
        return createPanel(type.getPanelName(), new Class[] {ImportOperationInterface.class, ConnectionTypeInterface.class},
            new Object[] {this, type});
    }

    /**
     * The wizard panel of the substitution type: its getPanelName() class made with (operation, type, the
     * type's substitutions).
     */
    public JPanel createSubstitutionPanel(SubstitutionTypeInterface type) throws MetadataPromotionException
    {
        return createPanel(type.getPanelName(), new Class[] {ImportOperationInterface.class,
            SubstitutionTypeInterface.class, List.class}, new Object[] {this, type, getSubstitutions(type)});
    }

    private JPanel createPanel(String className, Class[] parameters, Object[] arguments) throws MetadataPromotionException
    {
        try
        {
            Class<?> c = Class.forName(className, true, Thread.currentThread().getContextClassLoader() != null
                ? Thread.currentThread().getContextClassLoader() : getClass().getClassLoader());
            return (JPanel) c.getConstructor(parameters).newInstance(arguments);
        }
        catch (Exception e)
        {
            throw fail("The panel " + className + " cannot be created", e);
        }
    }

    private Object instantiate(Class c, Object operation) throws MetadataPromotionException
    {
        try
        {
            if (operation != null)
            {
                for (Constructor k : c.getConstructors())
                {
                    Class[] p = k.getParameterTypes();
                    if (p.length == 1 && p[0].isInstance(operation))
                        return k.newInstance(operation);
                }
            }
            return c.getConstructor().newInstance();
        }
        catch (Exception e)
        {
            throw fail("The type " + c.getName() + " cannot be created", e);
        }
    }

    /**
     * The substitutions of the type found in the items' substitution properties (the properties whose name
     * contains the type's name), one per source value; the target value starts as the source value.
     */
    public List<SubstitutionInterface> getSubstitutions(SubstitutionTypeInterface type) throws MetadataPromotionException
    {
        Map<String, SubstitutionInterface> found = new LinkedHashMap<String, SubstitutionInterface>();
        for (ImportItemInterface item : items())
        {
            PropertyMap map = _propertiesManager.getSubstitutionPropertyMap(item);
            if (map == null)
                continue;
            for (Iterator it = map.getPropertyIterator(); it.hasNext();)
            {
                String name = (String) it.next();
                String value = map.getProperty(name);
                if (name.contains(type.getSubstitutionTypeName()) && value != null && !found.containsKey(value))
                    found.put(value, new Substitution(type, value, value));
            }
        }
        return new ArrayList<SubstitutionInterface>(found.values());
    }

    /**
     * Takes the substitution chosen in the wizard: the items' substitution properties of its type that hold its
     * source value get its target value.
     */
    public void applySubstitution(SubstitutionInterface substitution) throws MetadataPromotionException
    {
        if (substitution.getTargetValue() == null || substitution.getTargetValue().equals(substitution.getSourceValue()))
            return;
        for (ImportItemInterface item : items())
        {
            PropertyMap map = _propertiesManager.getSubstitutionPropertyMap(item);
            if (map == null)
                continue;
            for (String name : new ArrayList<String>(names(map)))
            {
                if (name.contains(substitution.getSubstitutionType().getSubstitutionTypeName())
                    && substitution.getSourceValue().equals(map.getProperty(name)))
                    map.setProperty(name, substitution.getTargetValue());
            }
        }
    }

    private static List<String> names(PropertyMap map)
    {
        List<String> names = new ArrayList<String>();
        for (Iterator it = map.getPropertyIterator(); it.hasNext();)
            names.add((String) it.next());
        return names;
    }

    /**
     * Maps every unmapped source connection to the object its type's search finds (else the object at its
     * source path); 4 when some stay unmapped.
     */
    public int resolveConnections() throws MetadataPromotionException
    {
        int rc = 0;
        for (ConnectionTypeInterface type : getConnectionTypes())
        {
            for (Object o : type.getSourceConnections())
            {
                SourceConnectionInterface source = (SourceConnectionInterface) o;
                if (isMapped(type, source))
                    continue;
                TargetConnectionInterface target = null;
                if (type instanceof ConnectionSearchInterface)
                {
                    try
                    {
                        SearchCriteria criteria = ((ConnectionSearchInterface) type).generateSearchCriteria(source,
                            source.getDisplayName());
                        if (criteria != null)
                            target = getConnectionManager().searchForTargetConnection(this, criteria);
                    }
                    catch (MetadataPromotionException e)
                    {
                        getLogger().warn("No search for " + source.getDisplayName() + ": " + e.getMessage());
                    }
                }
                if (target == null)
                {
                    MdEntity at = PromotionUtil.findByPath(source.getSourcePath());
                    ConnectionPointInterface point = source.getConnectionPoint();
                    if (at != null && (point == null || point.getPublicType() == null
                        || point.getPublicType().equals(at.getPublicType())))
                        target = new TargetConnection(type, at, at.getName());
                }
                if (target != null)
                {
                    type.addConnectionMapping(source, target);
                    getLogger().info(type.getLocalizedTypeName() + ": " + source.getDisplayName() + " is mapped to "
                        + target.getDisplayName() + " (" + target.getTargetID() + ").");
                }
                else
                {
                    getLogger().warn(type.getLocalizedTypeName() + ": no target found for " + source.getDisplayName()
                        + ".");
                    rc = 4;
                }
            }
        }
        return rc;
    }

    /** A panel mapped the source (also to no object), maybe through a source of its own that wraps it. */
    private static boolean isMapped(ConnectionTypeInterface type, SourceConnectionInterface source)
    {
        for (Object key : type.getConnectionMapping().keySet())
        {
            if (key == source || ((SourceConnectionInterface) key).getConnectionPoint() == source.getConnectionPoint())
                return true;
        }
        return false;
    }

    /** Step: each type's listener checks its items; the highest return code. */
    public int analyzeObjectsToImport() throws MetadataPromotionException
    {
        int rc = 0;
        for (Map.Entry<ImportListener, List<ImportItemInterface>> g : groups().entrySet())
        {
            try
            {
                rc = Math.max(rc, g.getKey().analyzeObjectsToImport(this, g.getValue()));
            }
            catch (Exception e)
            {
                throw fail("Analysis of " + typeName(g.getValue()), e);
            }
        }
        return rc;
    }

    /**
     * Step: writes the metadata objects of the items to import: state 1 creates the object in the target
     * folder (creating missing folders), state 2 overwrites the object of the target id; both take the
     * package's attributes and notes. Refused (state 0, 8) without WriteMetadata or when the type's name
     * validator refuses the name. The items' target ids are set.
     */
    public int writeObjects() throws MetadataPromotionException
    {
        int rc = 0;
        MdRepository repository = MdRepository.getInstance();
        MdUser user = repository.getCurrentUser();
        Map<String, String> written = new HashMap<String, String>();
        for (ImportItemInterface item : items())
        {
            if (item.getImportState() == ImportItemInterface.STATE_SKIP)
                continue;
            PromotionPackage.PackageObject o = _package.getObject(item.getID());
            ImportListener listener = _listeners.get(item);
            String name = item.getName();
            try
            {
                if (item.getImportState() == ImportItemInterface.STATE_NEW)
                {
                    ImportNameValidatorInterface validator = listener.getImportNameValidatorInterface();
                    if (validator != null && !validator.validateName(item, this))
                    {
                        refuse(item, "The name " + name + " is not valid for a " + item.getTypeInterface().getDisplayType()
                            + ".");
                        rc = 8;
                        continue;
                    }
                    if (item instanceof ImportRenameInterface)
                        name = ((ImportRenameInterface) item).generateNewName(name);
                }
            }
            catch (Exception e)
            {
                refuse(item, "The name of " + name + " cannot be checked: " + e.getMessage());
                rc = 8;
                continue;
            }
            MdEntity target = null;
            if (item.getImportState() == ImportItemInterface.STATE_REPLACE)
            {
                target = item.getTargetID() == null ? null : repository.getEntity(item.getTargetID());
                if (target == null || target.isDeleted())
                {
                    getLogger().warn("The object " + name + " to replace is gone; a new object is created.");
                    target = null;
                    item.setImportState(ImportItemInterface.STATE_NEW);
                }
                else if (!target.isAuthorized(user, "WriteMetadata"))
                {
                    refuse(item, "You are not allowed to replace " + target.getPath() + ".");
                    rc = 8;
                    continue;
                }
            }
            if (target == null)
            {
                String path = join(item.getTargetPath() == null ? new String[0] : item.getTargetPath());
                MdEntity existing = nearestFolder(item.getTargetPath());
                if (existing == null ? !isRootAllowed(user) : !existing.isAuthorized(user, "WriteMetadata"))
                {
                    refuse(item, "You are not allowed to write to " + path + ".");
                    rc = 8;
                    continue;
                }
                MdEntity folder = path.length() == 0 ? null : repository.getOrCreateFolder(path);
                target = repository.createObject(o.getMetadataType(), o.getPublicType(), name, folder);
            }
            for (String attribute : new ArrayList<String>(target.getAttributes().keySet()))
            {
                if (!"Name".equals(attribute) && !"PublicType".equals(attribute)
                    && !o.getAttributes().containsKey(attribute))
                    target.setAttribute(attribute, null);
            }
            for (Map.Entry<String, String> a : o.getAttributes().entrySet())
                target.setAttribute(a.getKey(), a.getValue());
            target.setName(name);
            for (MdEntity note : target.getNotes())
            {
                if (!o.getNotes().containsKey(note.getName()))
                    target.setNoteText(note.getName(), null);
            }
            for (Map.Entry<String, String> n : o.getNotes().entrySet())
                target.setNoteText(n.getKey(), n.getValue());
            if (item instanceof DefaultImportItem)
            {
                DefaultImportItem d = (DefaultImportItem) item;
                d.setTargetID(target.getId());
                if (!name.equals(d.getName()))
                    d.rename(name);
            }
            getLogger().info((item.getImportState() == ImportItemInterface.STATE_REPLACE ? "Replaced " : "Created ")
                + target.getPath() + " (" + target.getId() + ").");
            try
            {
                Root root = MdViews.getRemote(target);
                written.put(root.getFQID(), root.getCMetadataType());
            }
            catch (RemoteException e)
            {
                getLogger().debug("No event for " + target.getPath() + ": " + e.getMessage());
            }
        }
        if (!written.isEmpty())
            getMetadataFactory().fireMdObjectsModified(new MdFactoryEvent(getMetadataFactory(), written));
        return rc;
    }

    private void refuse(ImportItemInterface item, String message)
    {
        getLogger().error(message);
        item.setImportState(ImportItemInterface.STATE_SKIP);
    }

    private MdEntity nearestFolder(String[] path)
    {
        if (path == null)
            return null;
        MdRepository repository = MdRepository.getInstance();
        for (int n = path.length; n > 0; n--)
        {
            MdEntity folder = repository.getFolder(join(Arrays.copyOf(path, n)));
            if (folder != null)
                return folder;
        }
        return null;
    }

    private static boolean isRootAllowed(MdUser user)
    {
        return user != null && user.getUserClasses().contains("Unrestricted");
    }

    /** Step: each type's listener updates its written objects; the highest return code. */
    public int updateObjects() throws MetadataPromotionException
    {
        int rc = 0;
        for (Map.Entry<ImportListener, List<ImportItemInterface>> g : groups().entrySet())
        {
            try
            {
                rc = Math.max(rc, g.getKey().updateObjects(this, g.getValue()));
            }
            catch (Exception e)
            {
                throw fail("Update of " + typeName(g.getValue()), e);
            }
        }
        return rc;
    }

    /** Step: each type's listener imports its items' content; the highest return code. */
    public int importContent() throws MetadataPromotionException
    {
        int rc = 0;
        for (Map.Entry<ImportListener, List<ImportItemInterface>> g : groups().entrySet())
        {
            try
            {
                rc = Math.max(rc, g.getKey().importContent(this, g.getValue()));
            }
            catch (Exception e)
            {
                throw fail("Content of " + typeName(g.getValue()), e);
            }
        }
        return rc;
    }

    /** All steps; the highest return code. */
    public int importPackage() throws MetadataPromotionException
    {
        createImportItems();
        int rc = resolveConnections();
        rc = Math.max(rc, analyzeObjectsToImport());
        if (rc < 8)
            rc = Math.max(rc, writeObjects());
        if (rc < 8)
            rc = Math.max(rc, updateObjects());
        if (rc < 8)
            rc = Math.max(rc, importContent());
        if (rc >= 8)
            getLogger().error("The import stopped.");
        return Math.max(rc, getLogger().getReturnCode());
    }
}
