/*
 * Stand-in for the management console's package (promotion) framework (stubs/): the export of a package.
 * The steps, each a public method (a caller may run them one by one):
 *   addObject(id)            the type's export listener creates the item (createExportItem)
 *   addRelatedObjects()      objects the items name through RelatedObjectsInterface become dependent items
 *   analyzeObjectsToExport() each type's listener checks its items (the plug-in's licence check is here)
 *   analyzeConnections()     each type's listener creates its items' connection points
 *   exportContent()          each type's listener writes its items' content
 *   writePackage(file)       the package file (see PromotionPackage), with the substitution properties of the
 *                            items' content (SUBSTITUTION_PREFIX)
 * export(ids, file) runs them all and stops at an exception or a return code of 8.
 */
package com.ralnoro.metadata.promotion;

import com.ralnoro.analytics.crm.client.DOHelper;
import com.ralnoro.analytics.crm.client.PropInfo;
import com.ralnoro.analytics.crm.persistence.objects.MAPO;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.RelatedObjectsInterface;
import com.ralnoro.metadata.logical.SimpleLogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExportOperation extends PromotionOperation implements ExportOperationInterface
{
    private final List<ExportItemInterface> _items = new ArrayList<ExportItemInterface>();
    private final Map<ExportItemInterface, ExportListener> _listeners = new LinkedHashMap<ExportItemInterface, ExportListener>();
    private final Set<String> _expanded = new HashSet<String>();

    /** An export of a package (promotion type 0). */
    public ExportOperation()
    {
        this(TYPE_EXPORT);
    }

    /** An export with the promotion type (0 export, 2 or 3 the copy of a paste, 4 promotion). */
    public ExportOperation(int promotionType)
    {
        super("Export", promotionType, new PackageContentHandler(), new PromotionPropertiesFile());
    }

    public synchronized List getExportItems()
    {
        return new ArrayList<ExportItemInterface>(_items);
    }

    /** The item of the object with the id, or null. */
    public synchronized ExportItemInterface getExportItem(String id)
    {
        for (ExportItemInterface item : _items)
        {
            if (item.getID().equals(id))
                return item;
        }
        return null;
    }

    /** The export listener of the item's type (for the wizard's options pages), or null. */
    public synchronized ExportListener getListener(ExportItemInterface item)
    {
        return _listeners.get(item);
    }

    /** Step 1: adds the object with the id; its type's export listener creates the item. */
    public ExportItemInterface addObject(String id) throws MetadataPromotionException
    {
        return addObject(id, false);
    }

    private synchronized ExportItemInterface addObject(String id, boolean dependent) throws MetadataPromotionException
    {
        ExportItemInterface existing = getExportItem(id);
        if (existing != null)
            return existing;
        MdEntity entity = MdRepository.getInstance().getEntity(id);
        if (entity == null || entity.isDeleted())
            throw fail("Export", new MetadataPromotionException("There is no object with the id " + id + "."));
        TypeInterface type;
        try
        {
            type = Factory.getInstance().getTypeInterface(entity.getPublicType());
        }
        catch (Exception e)
        {
            throw fail("Export of " + entity.getName(), e);
        }
        if (!(type instanceof TransportableTypeInterface)
            || !(((TransportableTypeInterface) type).getExportListener() instanceof ExportListener))
            throw fail("Export", new MetadataPromotionException("Objects of the type " + type.getDisplayType()
                + " cannot be exported (" + entity.getName() + ")."));
        TransportableTypeInterface transportable = (TransportableTypeInterface) type;
        ExportListener listener = (ExportListener) transportable.getExportListener();
        ExportItemInterface item = listener.createExportItem(entity.getName(), entity.getId(), transportable);
        if (item == null)
            throw fail("Export", new MetadataPromotionException("The export listener of " + type.getDisplayType()
                + " created no item for " + entity.getName() + "."));
        if (item instanceof DefaultExportItem)
        {
            DefaultExportItem d = (DefaultExportItem) item;
            d.setExportOperation(this);
            d.setSourcePath(PromotionUtil.getFolderPath(entity));
            d.setMetadataType(entity.getMetadataType());
            d.setDependent(dependent);
        }
        _items.add(item);
        _listeners.put(item, listener);
        getLogger().info((dependent ? "Added the dependent object " : "Added the object ") + entity.getPath() + " ("
            + type.getDisplayType() + ").");
        return item;
    }

    /** Step 2: adds the dependent objects (relationship 0) of every item, until there are no new ones. */
    public List addRelatedObjects() throws MetadataPromotionException
    {
        return addRelatedObjects(RelatedObjectsInterface.DEPENDENT_OBJECTS);
    }

    /** Step 2: adds the related objects of the relationship (0 dependents, 1 groups); the items added. */
    public synchronized List addRelatedObjects(int relationshipType) throws MetadataPromotionException
    {
        List<ExportItemInterface> added = new ArrayList<ExportItemInterface>();
        for (int i = 0; i < _items.size(); i++)
        {
            ExportItemInterface item = _items.get(i);
            if (!(item instanceof RelatedObjectsInterface) || !_expanded.add(relationshipType + ":" + item.getID()))
                continue;
            List related;
            try
            {
                related = ((RelatedObjectsInterface) item).getRelatedObjects(relationshipType);
            }
            catch (LogicalTypeException e)
            {
                throw fail("Related objects of " + item.getName(), e);
            }
            if (related == null)
                continue;
            for (Object o : related)
            {
                String id = o instanceof LogicalObjectInterface ? ((LogicalObjectInterface) o).getID()
                    : o instanceof SimpleLogicalObjectInterface ? ((SimpleLogicalObjectInterface) o).getID() : null;
                if (id == null || getExportItem(id) != null)
                    continue;
                added.add(addObject(id, true));
            }
        }
        return added;
    }

    /** The items grouped by their type's listener, in the order the types were first added. */
    private synchronized Map<ExportListener, List<ExportItemInterface>> groups()
    {
        Map<ExportListener, List<ExportItemInterface>> groups = new LinkedHashMap<ExportListener, List<ExportItemInterface>>();
        for (ExportItemInterface item : _items)
        {
            ExportListener listener = _listeners.get(item);
            List<ExportItemInterface> list = groups.get(listener);
            if (list == null)
            {
                list = new ArrayList<ExportItemInterface>();
                groups.put(listener, list);
            }
            list.add(item);
        }
        return groups;
    }

    private static String typeName(List<ExportItemInterface> items)
    {
        return items.get(0).getTypeInterface().getDisplayType();
    }

    /** Step 3: each type's listener checks its items; the highest return code. */
    public int analyzeObjectsToExport() throws MetadataPromotionException
    {
        int rc = 0;
        for (Map.Entry<ExportListener, List<ExportItemInterface>> g : groups().entrySet())
        {
            try
            {
                rc = Math.max(rc, g.getKey().analyzeObjectsToExport(this, g.getValue()));
            }
            catch (Exception e)
            {
                throw fail("Analysis of " + typeName(g.getValue()), e);
            }
        }
        return rc;
    }

    /** Step 4: each type's listener creates its items' connection points; the highest return code. */
    public int analyzeConnections() throws MetadataPromotionException
    {
        int rc = 0;
        for (Map.Entry<ExportListener, List<ExportItemInterface>> g : groups().entrySet())
        {
            try
            {
                rc = Math.max(rc, g.getKey().analyzeConnections(this, g.getValue()));
            }
            catch (Exception e)
            {
                throw fail("Connections of " + typeName(g.getValue()), e);
            }
        }
        return rc;
    }

    /** Step 5: each type's listener writes its items' content; the highest return code. */
    public int exportContent() throws MetadataPromotionException
    {
        int rc = 0;
        for (Map.Entry<ExportListener, List<ExportItemInterface>> g : groups().entrySet())
        {
            try
            {
                rc = Math.max(rc, g.getKey().exportContent(this, g.getValue()));
            }
            catch (Exception e)
            {
                throw fail("Content of " + typeName(g.getValue()), e);
            }
        }
        return rc;
    }

    /**
     * The package property prefix of the substitution properties of an item: "Substitution.<id>.<property>.<type>"
     * for the item's data object, "Substitution.<id>.<n>.<property>.<type>" for the n-th data object inside it.
     */
    public static final String SUBSTITUTION_PREFIX = "Substitution.";

    /**
     * Records the substitution properties of the item's content (its DAVContent): the values of the properties
     * that the product's DOHelper names substitutable, by data object class.
     */
    private void addSubstitutionProperties(ExportItemInterface item) throws MetadataPromotionException
    {
        byte[] content = getPackageContent().getBinary(item.getID(), "DAVContent");
        if (content == null)
            return;
        List<MAPO> mapos = new ArrayList<MAPO>();
        try
        {
            collect(MAPO.newInstance(item.getName(), content), mapos);
            for (int i = 0; i < mapos.size(); i++)
            {
                MAPO mapo = mapos.get(i);
                Class<?> c;
                try
                {
                    c = Class.forName(mapo.getClassName());
                }
                catch (ClassNotFoundException e)
                {
                    continue;
                }
                for (Object o : DOHelper.getPropInfoForSubstitutionProperties(c))
                {
                    PropInfo info = (PropInfo) o;
                    Object value = mapo.getProperties().get("_" + info.getName());
                    if (value instanceof String)
                        getPropertiesFile().addProperty(SUBSTITUTION_PREFIX + item.getID() + "." + (i == 0 ? "" : i + ".")
                            + info.getName() + "." + info.getSubstitutionSuffix(), (String) value);
                }
            }
        }
        catch (Exception e)
        {
            throw fail("Substitution properties of " + item.getName(), e);
        }
    }

    private static void collect(Object value, List<MAPO> mapos)
    {
        if (value instanceof MAPO && !mapos.contains(value))
        {
            mapos.add((MAPO) value);
            for (Object o : ((MAPO) value).getProperties().values())
                collect(o, mapos);
        }
        else if (value instanceof List)
        {
            for (Object o : (List) value)
                collect(o, mapos);
        }
    }

    /** The package of the items as they are now: their objects' metadata, content, connection points, properties. */
    public synchronized PromotionPackage createPackage() throws MetadataPromotionException
    {
        for (ExportItemInterface item : _items)
            addSubstitutionProperties(item);
        PromotionPackage pkg = new PromotionPackage(getPromotionType(), getPropertiesFile(), getPackageContent());
        for (ExportItemInterface item : _items)
        {
            MdEntity entity = MdRepository.getInstance().getEntity(item.getID());
            if (entity == null || entity.isDeleted())
                throw fail("Package", new MetadataPromotionException("The object " + item.getName()
                    + " is no longer in the repository."));
            PromotionPackage.PackageObject o = new PromotionPackage.PackageObject(entity.getId(), item.getName(),
                entity.getPublicType(), entity.getMetadataType(), item.getSourcePath(),
                item instanceof DefaultExportItem && ((DefaultExportItem) item).isDependent());
            for (Map.Entry<String, String> a : entity.getAttributes().entrySet())
            {
                if (!"Name".equals(a.getKey()) && !"PublicType".equals(a.getKey()))
                    o.getAttributes().put(a.getKey(), a.getValue());
            }
            for (MdEntity note : entity.getNotes())
                o.getNotes().put(note.getName(), note.getAttribute("StoredText"));
            pkg.getObjects().add(o);
        }
        for (ConnectionPointInterface p : getConnections().getConnectionPoints())
        {
            if (p.isActive())
                pkg.getConnectionPoints().add(p);
        }
        return pkg;
    }

    /** Step 6: writes the package file. */
    public void writePackage(File file) throws MetadataPromotionException, IOException
    {
        createPackage().write(file);
        getLogger().info("Wrote the package " + file + " with " + _items.size() + " object(s).");
    }

    /** All steps: the objects with the ids (and their dependents) into the package file; the highest return code. */
    public int export(List<String> ids, File file) throws MetadataPromotionException, IOException
    {
        for (String id : ids)
            addObject(id);
        addRelatedObjects();
        int rc = analyzeObjectsToExport();
        if (rc < 8)
            rc = Math.max(rc, analyzeConnections());
        if (rc < 8)
            rc = Math.max(rc, exportContent());
        if (rc >= 8)
        {
            getLogger().error("The export stopped; no package was written.");
            return rc;
        }
        writePackage(file);
        return Math.max(rc, getLogger().getReturnCode());
    }
}
