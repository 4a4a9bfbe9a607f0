/*
 * Before each test, points the sample's MA Tables library at a new temporary folder that holds one
 * table file. The tests then call the stored-process clients against the user's authentication
 * server. They cover path checks for folders, files, libraries and tables, block allocation from
 * the SKTreatment sequence, and deletion of the library's tables.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.analytics.crm.persistence.logicalobject.storedprocess.MADeleteStoredProcess;
import com.ralnoro.analytics.crm.persistence.logicalobject.storedprocess.MAPathExistsStoredProcess;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.SequenceGenerator;
import com.ralnoro.metadata.remote.MdViews;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.SmartSASLibrary;
import com.ralnoro.services.user.UserContext;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Before;
import org.junit.Test;

/** The stored processes maexists, Sequence and DeleteTables, on the sample's MA Tables library. */
public class StoredProcessesTest extends CITestCase
{
    private ServerInterface _server;
    private File _tables;

    @Before
    public void libraryInTemporaryFolder() throws Exception
    {
        _server = (ServerInterface) UserContext.getDefault().getAuthServer();
        _tables = _temp.newFolder("matables");
        // With the library redirected, each test works on its own folder holding only t1, so
        // MATABLES.T1 exists and MATABLES.T2 does not.
        entity(BC + "/MA Tables").setAttribute("Path", _tables.getPath());
        new File(_tables, "t1.sas7bdat").createNewFile();
    }

    @Test
    public void maexistsAnswersForDirectoriesFilesLibrariesAndTables() throws Exception
    {
        MAPathExistsStoredProcess exists = new MAPathExistsStoredProcess(_server);
        assertTrue(exists.pathExists(_tables.getPath(), "DIR"));
        assertFalse(exists.pathExists(_tables.getPath(), "FILE"));
        assertTrue(exists.pathExists("MATABLES", "LIBRARY"));
        assertTrue(exists.pathExists("MATABLES.T1", "TABLE"));
        assertFalse(exists.pathExists("MATABLES.T2", "TABLE"));
    }

    @Test
    public void sequenceHandsOutBlocksOfNumbers() throws Exception
    {
        // Block size 3: the first call fetches first..first+2 and the fourth call fetches
        // first+3..first+5. After five calls only first+5 is left, so one number remains, and a
        // new generator starts at first+6.
        SequenceGenerator generator = new SequenceGenerator(_server, "SKTreatment", 3);
        long first = generator.getNextSequenceNumber();
        for (int i = 1; i < 5; i++)
            assertEquals(first + i, generator.getNextSequenceNumber());
        assertEquals(1, generator.getCountRemaining());
        assertEquals(first + 6, new SequenceGenerator(_server, "SKTreatment", 1).getNextSequenceNumber());
    }

    @Test
    public void deleteTablesDeletesTheTablesOfTheLibrary() throws Exception
    {
        SmartSASLibrary library = (SmartSASLibrary) MdViews.getSmartObject(entity(BC + "/MA Tables"));
        // The set also names T2, which has no file; the call must still remove t1.
        new MADeleteStoredProcess(_server, "MATables", library.generateLibref(),
            new LinkedHashSet<String>(Arrays.asList("T1", "T2"))).execute();
        assertFalse(new File(_tables, "t1.sas7bdat").exists());
    }
}
