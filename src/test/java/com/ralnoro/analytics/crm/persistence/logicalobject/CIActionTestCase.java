package com.ralnoro.analytics.crm.persistence.logicalobject;

import com.ralnoro.analytics.crm.persistence.objects.MAPO;
import com.ralnoro.analytics.crm.persistence.objects.PersistenceDO;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.ObjectFactoryInterface;
import com.ralnoro.metadata.logical.visuals.UtilGui;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdViews;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAStandardDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.junit.After;
import org.junit.Before;

/**
 * Base of the tests of the context actions: the console's -D switches set for one test only, the action run as a
 * menu click, the user's answers queued through the dialog stand-ins, and the stored results read back.
 */
public abstract class CIActionTestCase extends CITestCase
{
    /**
     * These prefixes end in "/", so an object's name is appended directly.
     */
    protected static final String CAMPAIGNS = BC + "/Campaigns/";
    protected static final String DEFINITIONS = BC + "/Definitions/";
    protected static final String READ_ONLY = BC + "/Read Only/";

    /**
     * Only the properties this test set are cleared afterwards.
     */
    private final List<String> _switches = new ArrayList<String>();

    @Before
    public void clearDialogs()
    {
        // Answers and messages left by an earlier test must not be used by this one.
        WAStandardDialog.clearQueuedAnswers();
        OpRequestUI.clearMessages();
    }

    @After
    public void clearSwitches()
    {
        for (String property : _switches)
            System.clearProperty(property);
        // Answers this test left unused are removed, so they never carry over.
        WAStandardDialog.clearQueuedAnswers();
    }

    /** Sets the system property that switches actions on, as the console's -D option does, for this test. */
    protected void enable(String property)
    {
        // An empty value, as "-Dname" with no value gives.
        System.setProperty(property, "");
        _switches.add(property);
    }

    /** Queues the user's answers to the next questions (0 Yes, 1 Yes to All, 2 No). */
    protected static void answer(int... answers)
    {
        // Answers are used in the order the questions are asked.
        for (int a : answers)
            UtilGui.queueAnswer(Integer.valueOf(a));
    }

    /** Runs the action as a click on its menu item. */
    protected static void run(Action action)
    {
        action.actionPerformed(new ActionEvent(new Object(), ActionEvent.ACTION_PERFORMED, "run"));
    }

    /** Runs the named context action of the object at the path. */
    protected static void run(String path, String name) throws Exception
    {
        Action a = action(path, name);
        if (null == a)
            throw new AssertionError("no action " + name + " on " + path);
        run(a);
    }

    /** The context actions for the objects selected together (all of one type). */
    protected static Action[] actions(String... paths) throws Exception
    {
        // The factory of the last object serves them all, so the objects must share one type.
        LogicalObjectInterface[] los = new LogicalObjectInterface[paths.length];
        Root[] roots = new Root[paths.length];
        ObjectFactoryInterface factory = null;
        for (int i = 0; i < paths.length; i++)
        {
            MdEntity e = entity(paths[i]);
            factory = Factory.getInstance().getTypeInterface(e.getPublicType()).getObjectFactory();
            roots[i] = MdViews.getRemote(e);
            los[i] = factory.createItemFromMetadataObject(roots[i]);
        }
        return factory.getActions(los, roots, null);
    }

    protected static Action named(Action[] actions, String name)
    {
        for (Action a : actions)
        {
            // The action name must match exactly; null means no such action.
            if (name.equals(a.getValue(Action.NAME)))
                return a;
        }
        return null;
    }

    protected static boolean locked(String path)
    {
        // Any lock note counts as locked, whoever holds it.
        return null != entity(path).getNote("CI Application Lock");
    }

    /** Sets (null: removes) a key of the object's MAMetadata note, in memory. */
    protected static void metadata(String path, String key, String value)
    {
        StringBuilder text = new StringBuilder();
        // Every "key=" line is dropped and the new pair goes last: "a=1\nb=2" with a set to 3
        // becomes "b=2\na=3". The "=" keeps keys such as "ab" from matching "a".
        for (String line : entity(path).getNoteText("MAMetadata").split("\n"))
        {
            if (!line.startsWith(key + "="))
                text.append(line).append('\n');
        }
        if (null != value)
            text.append(key).append('=').append(value);
        // trim removes the trailing line feed left when the key is only removed.
        entity(path).setNoteText("MAMetadata", text.toString().trim());
    }

    /** The stored content of the object at the path as its DO. */
    protected static Object content(String path) throws Exception
    {
        // This reads what is stored in the repository, not any in-memory logical object.
        return MAPO.newInstance("content", entity(path).getContent()).toDO(null, false);
    }

    /** The first DO of the class in a campaign's or diagram's stored content. */
    protected static <T> T part(String path, Class<T> type) throws Exception
    {
        for (Object o : ((PersistenceDO) content(path)).getDoListToPersist())
        {
            if (type.isInstance(o))
                return type.cast(o);
        }
        return null;
    }

    /** The components of the type inside the container, in order. */
    protected static <T> List<T> components(Container container, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        for (Component c : container.getComponents())
        {
            // Depth first: a matching container comes before the matches inside it.
            if (type.isInstance(c))
                found.add(type.cast(c));
            if (c instanceof Container)
                found.addAll(components((Container) c, type));
        }
        return found;
    }
}
