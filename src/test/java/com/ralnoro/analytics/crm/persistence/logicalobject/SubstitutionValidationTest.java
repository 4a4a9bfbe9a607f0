package com.ralnoro.analytics.crm.persistence.logicalobject;

import static org.junit.Assert.assertEquals;

import com.ralnoro.metadata.promotion.ImportOperation;
import com.ralnoro.metadata.promotion.Substitution;
import com.ralnoro.metadata.promotion.SubstitutionTypeInterface;
import com.ralnoro.metadata.promotion.ValidationResponse;

import org.junit.Before;
import org.junit.Test;

/**
 * The substitution types check the new export path or library, and the new decision-process library, on the target
 * machine (stored process maexists): a missing one is an error, a missing unchanged one a warning.
 */
public class SubstitutionValidationTest extends CITestCase
{
    private ImportOperation _import;

    @Before
    public void importExportDefinitionAndProcess() throws Exception
    {
        _import = new ImportOperation(exportBehindLicenceCheck(BC + "/Definitions/Mailing List", BC + "/Definitions/Score"), IMPORTED);
        _import.createImportItems();
    }

    /**
     * Returns null when the operation has no type with that name.
     */
    private SubstitutionTypeInterface type(String name) throws Exception
    {
        for (SubstitutionTypeInterface type : _import.getSubstitutionTypes())
        {
            if (name.equals(type.getSubstitutionTypeName()))
                return type;
        }
        return null;
    }

    /** The return code and message of the type's check of the substitution with the target, as the panel's row. */
    private String validate(Substitution row, String target) throws Exception
    {
        row.setTargetValue(target);
        ValidationResponse response = new ValidationResponse();
        row.getSubstitutionType().validate(response, _import, row);
        // For example, a code with no message gives "0", and an error gives "2 The new ...".
        return response.getReturnCode() + (null == response.getMessage() ? "" : " " + response.getMessage());
    }

    @Test
    public void exportPathOrLibraryMustExistOnTheTarget() throws Exception
    {
        // Source and target start out the same, as the panel's row starts.
        Substitution row = new Substitution(type("CIExportDefinition.PathOrLibname"), "/tmp", "/tmp");
        assertEquals("2 The new export path or library /no/such/dir is not valid.", validate(row, "/no/such/dir"));
        // A library name that exists on the target passes as well as a path.
        assertEquals("0", validate(row, "MATABLES"));
        Substitution gone = new Substitution(row.getSubstitutionType(), "/gone", "/gone");
        // An unchanged value that does not exist on the target is a warning (1), not an error (2).
        assertEquals("1 The current export path or library /gone is not valid on the target system.", validate(gone, "/gone"));
    }

    @Test
    public void decisionProcessLibraryMustExistOnTheTarget() throws Exception
    {
        Substitution row = new Substitution(type("CIDecisionProcess"), "RTDM Data", "RTDM Data");
        // A new library that does not exist is an error (2).
        assertEquals("2 The new library NOLIB is not valid.", validate(row, "NOLIB"));
        Substitution gone = new Substitution(row.getSubstitutionType(), "OLDLIB", "OLDLIB");
        assertEquals("1 The current library OLDLIB is not valid on the target system.", validate(gone, "OLDLIB"));
    }
}
