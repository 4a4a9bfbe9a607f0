package com.ralnoro.analytics.crm.persistence.logicalobject;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.export.client.LiveSeedsDO;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.UUIDGenerator;
import com.ralnoro.analytics.crm.persistence.objects.MAPO;

import java.util.ArrayList;
import java.util.List;

/**
 * A MAPO template method which replaces known UUIDs and remaps the seed
 * lists of live seeds objects.
 */
public class CIMAPOTemplateMethodReplaceSeedLists extends CIMAPOTemplateMethod {
    /**
     * Only MAPOs whose class name ends with ".LiveSeedsDO" are handled; all others are returned as
     * passed in.
     */
    public static MAPO replaceMAPOForLiveSeedsDO(MAPO target,
            CIImportListener.ImportContext context)
            throws ApplicationException {
        // each class and viable name change should be added to this if block.
        if (target.getClassName().endsWith(".LiveSeedsDO")) {
            List<String> seedListPathNames =
                    (List<String>) target.getProperties().get("_seedListPathNames");
            List<String> seedListIds =
                    (List<String>) target.getProperties().get("_seedListIds");

            // With no seed list paths, the original MAPO is returned unconverted.
            if (seedListPathNames == null || seedListPathNames.isEmpty()) {
                return target;
            }

            // Once paths exist, the MAPO is always rebuilt from this DO, even when no replacement
            // seeds exist.
            LiveSeedsDO liveSeedsDO =
                    (LiveSeedsDO)target.toDO(LOConstants.MigrationMap,
                              false);

            List<String> newPathNames = new ArrayList<>();
            List<String> newIds = new ArrayList<>();

            // only need to remap if there are replacement seeds
            if (context.replacementSeedsExist()) {
                // Paths and ids are paired by index, so seedListIds must hold at least as many
                // entries as the path list.
                for (int index = 0; index < seedListPathNames.size(); index++) {
                    String oldSeedListPathName = seedListPathNames.get(index);
                    String oldSeedListId = seedListIds.get(index);

                    // Backslashes become forward slashes before lookup: "a\b" is looked up as
                    // "a/b".
                    String newPath = oldSeedListPathName.replace("\\", "/");
                    String replacementPath = context.getReplacementSeedList(newPath);

                    if (replacementPath == null) {
                        replacementPath = newPath;
                    }

                    // don't want empty path names
                    if (!replacementPath.isEmpty()) {
                        String newId =
                                context.getReplacementSeedId(replacementPath);

                        // With no replacement id, the old id is kept with the normalized path, not
                        // with the replacement path.
                        if (newId == null) {
                            newIds.add(oldSeedListId);
                            newPathNames.add(newPath);
                        }
                        else {
                            newIds.add(newId);
                            newPathNames.add(replacementPath);
                        }
                    }
                }

                liveSeedsDO.setSeedListPathNames(newPathNames);
                liveSeedsDO.setSeedListIds(newIds);
            }
            target = new MAPO(liveSeedsDO);
        }
        return target;
    }

    /**
     * Leaves the context and the UUID map unset.
     */
    public CIMAPOTemplateMethodReplaceSeedLists() {
        // Don't do anything.
    }

    public CIMAPOTemplateMethodReplaceSeedLists(CIImportListener.ImportContext context) {
        _globalGen = context.getUUIDMap();
        _context = context;
    }

    /** ImportContext */
    private CIImportListener.ImportContext _context;

    protected CIImportListener.ImportContext getContext() {
        return _context;
    }

    /** Globally known UUIDs */
    private UUIDGenerator _globalGen;

    protected UUIDGenerator getGlobalGen() {
        return _globalGen;
    }

    /**
     * Replaces a string that is a known UUID with its replacement.
     * 
     * @param value The string being evaluated.
     * 
     * @return The string passed in, or a replacement.
     * 
     * @throws ApplicationException
     */
    @Override
    protected String handleProperty(String value)
            throws ApplicationException {

        // Any string property equal to a known UUID is replaced by its mapped value.
        String newValue = getGlobalGen().get(value);

        if (newValue == null) {
            return value;
        }
        else {
            return newValue;
        }
    }

    @Override
    protected MAPO performMAPOClassSpecificActions(MAPO target)
            throws ApplicationException {
        return replaceMAPOForLiveSeedsDO(target, getContext());
    }
}
