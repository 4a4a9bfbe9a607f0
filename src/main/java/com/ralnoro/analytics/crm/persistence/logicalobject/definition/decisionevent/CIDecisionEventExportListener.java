/*
 * Export listener for decision events that, once the parent's analysis succeeds, rejects every
 * item in the export. Each item has its content turned off and an error logged, and the first
 * message is thrown as an MdException.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.decisionevent;

import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportItem;
import com.ralnoro.analytics.crm.persistence.logicalobject.definition.CIDefinitionExportListener;
import com.ralnoro.metadata.logical.TransportableTypeInterface;
import com.ralnoro.metadata.promotion.ExportOperationInterface;
import com.ralnoro.metadata.remote.MdException;

import java.util.List;

public class CIDecisionEventExportListener extends CIDefinitionExportListener {

  public CIDecisionEventExportListener(TransportableTypeInterface type) {
    super(type);
  }

  @Override
  public int analyzeObjectsToExport(ExportOperationInterface operation, List objects)
      throws MdException {
    int rv = super.analyzeObjectsToExport(operation, objects);
    // A nonzero parent result is returned unchanged, without looking at the items.
    if (0 != rv)
      return rv;

    String errorMessage = null;
    // The raw list must hold CIDefinitionExportItem objects; any other element type fails with
    // ClassCastException in the loop.
    @SuppressWarnings("unchecked")
    List<CIDefinitionExportItem> definitionItems = (List<CIDefinitionExportItem>) objects;
    for (CIDefinitionExportItem item : definitionItems) {
      // The decision event doesn't need content. Disable it
      item.setIncludeContent(false);
      Object args[] = { item.getName(), item.getTypeInterface().getDisplayType() };
      String message = CILogicalObjectResources.getResource("CIEL.InvalidExportObject.fmt.txt", args);
      operation.getLogger().error(message);
      // Every item's error is logged, but only the first message goes into the exception.
      if (null == errorMessage)
        errorMessage = message;
    }

    if (null != errorMessage) {
      // Stop immediately!
      throw new MdException(errorMessage);
    }

    // Reached only for an empty list, which leaves errorMessage null, so the parent's zero result
    // is returned.
    return rv;
  }
}
