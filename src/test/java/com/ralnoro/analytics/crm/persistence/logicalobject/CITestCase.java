package com.ralnoro.analytics.crm.persistence.logicalobject;

import com.ralnoro.analytics.crm.persistence.metadata.MASmartObjectIO;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.logical.visuals.UtilGui;
import com.ralnoro.metadata.promotion.ConnectionTypeInterface;
import com.ralnoro.metadata.promotion.ExportOperation;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportOperation;
import com.ralnoro.metadata.promotion.SourceConnectionInterface;
import com.ralnoro.metadata.promotion.TargetConnection;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.MdViews;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.swing.Action;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Base of the plug-in's tests: each test starts from the sample repository of the console stand-in, and reaches the
 * plug-in the way the console does (the console's Factory creates the types from the plug-in's registration).
 */
public abstract class CITestCase
{
    /** Folder of the sample's business context. */
    protected static final String BC = "/Products/SAS Customer Intelligence/Sample";

    /** The folder (in the business context) that the import tests import into. */
    protected static final String IMPORTED = BC + "/Imported";

    /**
     * A fresh folder for each test that is deleted after it. It holds the MASTATIC copy and the
     * exported packages, so no test writes into the build's folders.
     */
    @Rule
    public TemporaryFolder _temp = new TemporaryFolder();

    @Before
    public void loadSample() throws Exception
    {
        // Reloaded before every test, so content edits, moved folders and imports of one test
        // never reach the next.
        MdRepository.load(CITestCase.class.getResourceAsStream("/com/ralnoro/console/visuals/sample-repository.xml"));
        // Answers left queued and messages recorded by an earlier test would otherwise be seen by
        // this test's dialogs and assertions.
        UtilGui.clearAnswers();
        UtilGui.clearMessages();
        // the tables of report exports go to a copy of the sample's MASTATIC library, not to the build's folder
        MdEntity library = entity(BC + "/MA Static");
        // Only responders.sas7bdat is copied. Path must still name the original library while
        // copying, so it is changed only after the copy.
        File data = _temp.newFolder("mastatic");
        copy(new File(library.getAttribute("Path"), "responders.sas7bdat"), new File(data, "responders.sas7bdat"));
        library.setAttribute("Path", data.getPath());
    }

    private static void copy(File from, File to) throws Exception
    {
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the file, and at least 1 before that for a non-empty
        // buffer, so "> 0" stops exactly at the end.
        for (int n; (n = in.read(buffer)) > 0;)
            out.write(buffer, 0, n);
        in.close();
        out.close();
    }

    /** The object at the path ("folder/.../name"). */
    protected static MdEntity entity(String path)
    {
        // The path must contain '/'. For example, BC + "/Imported" splits into the folder BC and
        // the member name "Imported".
        int i = path.lastIndexOf('/');
        MdEntity folder = MdRepository.getInstance().getFolder(path.substring(0, i));
        return null == folder ? null : folder.getMember(path.substring(i + 1));
    }

    /** The logical object that the plug-in gives the console for the stored object. */
    protected static LogicalObjectInterface lo(MdEntity entity) throws Exception
    {
        // entity must not be null. The type is looked up through the Factory by the entity's
        // public type, as the console does.
        return Factory.getInstance().getTypeInterface(entity.getPublicType()).getObjectFactory()
            .createItemFromMetadataObject(MdViews.getRemote(entity));
    }

    protected static LogicalObjectInterface lo(String path) throws Exception
    {
        return lo(entity(path));
    }

    /** The context action of the object at the path with the name, or null. */
    protected static Action action(String path, String name) throws Exception
    {
        MdEntity entity = entity(path);
        // A fresh logical object is made for each call. Null entries in the list are skipped, and
        // the first action whose NAME matches is returned.
        for (Action a : Factory.getInstance().getTypeInterface(entity.getPublicType()).getObjectFactory()
            .getActions(lo(entity), MdViews.getRemote(entity), null))
        {
            if (null != a && name.equals(a.getValue(Action.NAME)))
                return a;
        }
        return null;
    }

    /** The import listener that the console takes from the type. */
    protected static CIImportListener importListener(String publicType) throws Exception
    {
        // Throws ClassCastException if the type is not transportable or its listener is not a
        // CIImportListener.
        return (CIImportListener) ((TransportableTypeInterface) Factory.getInstance().getTypeInterface(publicType))
            .getImportListener();
    }

    /** Exports the objects to a package, beginning behind the licence check (which refuses MA and RDM objects). */
    protected File exportBehindLicenceCheck(String... paths) throws Exception
    {
        ExportOperation export = new ExportOperation();
        for (String path : paths)
            export.addObject(entity(path).getId());
        // Run after every path is added, so related objects of all of them go into one package.
        export.addRelatedObjects();
        export.analyzeConnections();
        export.exportContent();
        // A unique name in the test's folder, so several exports in one test never overwrite each
        // other and are deleted with it.
        File pkg = File.createTempFile("package", ".zip", _temp.getRoot());
        export.writePackage(pkg);
        return pkg;
    }

    /**
     * Imports every object of the package as new into the folder, beginning behind the licence check; connections
     * are mapped as the wizard maps them by itself.
     */
    protected static ImportOperation importBehindLicenceCheck(File pkg, String folder) throws Exception
    {
        ImportOperation imp = new ImportOperation(pkg, folder);
        imp.createImportItems();
        // Tests may skip items of the operation before calling importSteps, so this first call
        // only makes the items.
        return importSteps(imp);
    }

    /**
     * The steps of the import after the licence check: every item that the test did not skip (state 0) is imported
     * as new, connections are mapped, objects written, updated and given their content.
     */
    protected static ImportOperation importSteps(ImportOperation imp) throws Exception
    {
        // Tests set state 0 on items returned by an earlier createImportItems call and rely on
        // this call seeing those states.
        for (Object item : imp.createImportItems())
        {
            // State 0 means the item is skipped and is left alone; every other state becomes 1
            // (import as new).
            if (0 != ((ImportItemInterface) item).getImportState())
                ((ImportItemInterface) item).setImportState(1);
        }
        // In order: connections are resolved before objects are written, objects are written
        // before they are updated, and content comes last.
        imp.resolveConnections();
        imp.writeObjects();
        imp.updateObjects();
        imp.importContent();
        return imp;
    }

    /** Maps the package's connections of the public type to the object, as chosen in the import wizard. */
    protected static void mapConnections(ImportOperation imp, String publicType, MdEntity target) throws Exception
    {
        for (ConnectionTypeInterface type : imp.getConnectionTypes())
        {
            for (Object source : type.getSourceConnections())
            {
                // Only source connections whose connection point has this public type get a
                // mapping; the target's name is used as the shown name.
                if (publicType.equals(((SourceConnectionInterface) source).getConnectionPoint().getPublicType()))
                    type.addConnectionMapping((SourceConnectionInterface) source, new TargetConnection(type, target, target.getName()));
            }
        }
    }

    /** Exports the objects (with their related objects) and imports them as new into {@link #IMPORTED}. */
    protected ImportOperation roundTrip(String... paths) throws Exception
    {
        return importBehindLicenceCheck(exportBehindLicenceCheck(paths), IMPORTED);
    }

    /** The object that the import made for the package object with the name. */
    protected static MdEntity imported(ImportOperation imp, String name) throws Exception
    {
        // The first item with the name wins; null if no item has it.
        for (Object o : imp.getImportItems())
        {
            ImportItemInterface item = (ImportItemInterface) o;
            if (name.equals(item.getName()))
                return MdRepository.getInstance().getEntity(item.getTargetID());
        }
        return null;
    }

    /** The object's MAMetadata properties (its GUID, sanity id, codes...). */
    protected static Map<String, String> concise(MdEntity entity) throws Exception
    {
        return ((MASmartObjectIO) MdViews.getSmartObject(entity)).concise();
    }

    /** The object's content as the product loads it: its data object, or a campaign's bundle. */
    protected static Object content(MdEntity entity) throws Exception
    {
        return ((MASmartObjectIO) MdViews.getSmartObject(entity)).loadObject();
    }

    /** The stored content (MAPO XML). */
    protected static String contentText(MdEntity entity) throws Exception
    {
        // The content is decoded as UTF-8.
        return new String(entity.getContent(), "UTF-8");
    }
}
