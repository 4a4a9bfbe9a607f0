/*
 * Exports the Profile definition, overwrites the CISystemVersion property in the package and
 * analyzes an import of it. With 6.5 against the system's 6.4, the analysis returns 8 and logs the
 * version error. With 6.1 it returns 0 and the first import item gets state 1.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportOperation;
import com.ralnoro.metadata.promotion.Log;
import com.ralnoro.metadata.promotion.PromotionPackage;

import org.junit.Test;

/** A package made by a later CI system version is not imported; a package of an older version is. */
public class PackageVersionTest extends CITestCase
{
    /**
     * Each call exports anew, so the two tests never share a package whose version property was
     * already changed.
     */
    private ImportOperation importOf(String systemVersion) throws Exception
    {
        PromotionPackage p = PromotionPackage.read(exportBehindLicenceCheck(BC + "/Definitions/Profile"));
        p.getProperties().addProperty("CISystemVersion", systemVersion);
        return new ImportOperation(p, IMPORTED, 1);
    }

    @Test
    public void newerPackageIsRefused() throws Exception
    {
        ImportOperation imp = importOf("6.5");
        imp.createImportItems();
        assertEquals(8, imp.analyzeObjectsToImport());
        // The error text names both the package version and the system version, so the exact
        // sentence is compared.
        assertTrue(imp.getLogger().getMessages(Log.ERROR).contains(
            "The package version 6.5 cannot be imported into system version 6.4."));
    }

    @Test
    public void olderPackageIsAccepted() throws Exception
    {
        ImportOperation imp = importOf("6.1");
        imp.createImportItems();
        assertEquals(0, imp.analyzeObjectsToImport());
        assertEquals(1, ((ImportItemInterface) imp.getImportItems().get(0)).getImportState());
    }
}
