package com.ralnoro.analytics.crm.persistence.logicalobject.definition.decisiongvar;

import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportListener;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.ExportOperationInterface;
import com.ralnoro.metadata.remote.MdException;

import java.util.List;

/**
 * Export listener for the exporting of a CI Decision GlobalVariable.
 */
public class CIDecisionGlobalVariableExportListener extends CIDefinitionExportListener {
    /**
     * Ctor.
     *
     * @param type TransportableTypeInterface
     */
    public CIDecisionGlobalVariableExportListener(TransportableTypeInterface type) {
        super(type);
    }

    /** {@inheritDoc} */
    public int analyzeObjectsToExport(ExportOperationInterface operation, List objects) throws MdException {
        // The base analysis runs first. A nonzero result is returned as is, before any item is
        // changed or logged.
        final int rv = super.analyzeObjectsToExport(operation, objects);
        if (0 != rv) {
            return rv;
        }

        String errorMessage = null;
        // Every item counts as invalid. Content is switched off, an error is logged for each item,
        // and the first message is kept for the exception. Any non-empty list therefore throws.
        for (CIDefinitionExportItem item : (List<CIDefinitionExportItem>) objects) {
            // do not include content for a GlobalVariable
            item.setIncludeContent(false);
            Object[] args = { item.getName(), item.getTypeInterface().getDisplayType() };
            String message = CILogicalObjectResources.getResource("CIEL.InvalidExportObject.fmt.txt", args);
            operation.getLogger().error(message);
            if (null == errorMessage) {
                errorMessage = message;
            }
        }
        // only need to throw the exception if there are any invalid items
        // since GlobalVariables can't be exported, throw an exception.
        if (null != errorMessage) {
            throw new MdException(errorMessage);
        }

        // Reached only for an empty list, so rv is always 0 here.
        return rv;
    }
}
