/*
 * Substitution panel named by the export-definition path-or-library substitution type. The shared
 * substitution panel base does the work, and this subclass only supplies localized border, title
 * and description text, an empty default selection, an empty help suffix and selection type 0.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.export;

import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.promotion.SubstitutionTypeInterface;
import com.ralnoro.metadata.promotion.visuals.connections.AbstractSubstitutionPanel;

import java.util.List;

public class CIExportDefinitionPathLibSubstitutionPanel extends AbstractSubstitutionPanel implements CILogicalObjectResources.ResourceConstInterface
{
    private static final long serialVersionUID = 1L;
    
    public CIExportDefinitionPathLibSubstitutionPanel( ImportOperationInterface operation,
            SubstitutionTypeInterface expectedTypeToDisplay, List foundSubs )
    {
        super(operation, expectedTypeToDisplay, foundSubs);
    }
    
    /**
     * Return the default selection of the combo box.
     * 
     * @return "".
     */
    public String getDefaultSelectionValue()
    {
        return "";
    }

    public String getHelpTopicSuffix()
    {
        return "";
    }

    public String getPanelBorderLabel()
    {
        // Border, title and description texts are looked up by key in the CI logical-object
        // resources, so wording changes belong there rather than here.
        return CILogicalObjectResources.getResource("CISUBPANEL.ExportPathLib.Border.Label.txt");
    }

    public String getPanelDescription()
    {
        return CILogicalObjectResources.getResource("CISUBPANEL.ExportPathLib.Panel.Desc.txt");
    }

    public String getPanelTitle()
    {
        return CILogicalObjectResources.getResource("CISUBPANEL.ExportPathLib.Panel.Title.txt");
    }
    
    public int getSelectionType()
    {
        return 0;
    }
}
