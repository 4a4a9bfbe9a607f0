/*
 * Supplies the fixed settings of the substitution panel for a decision process library name. Its
 * border label, description and title are resource strings, while the default selection and help
 * topic suffix are empty and the selection type is 0.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.definition.decisionprocess;

import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.promotion.SubstitutionTypeInterface;
import com.ralnoro.metadata.promotion.visuals.connections.AbstractSubstitutionPanel;

import java.util.List;

/**
 * Substitution Panel for the CI Decision Process SAS Library Name Substitution Type.
 */
public class CIDecisionProcessLibSubstitutionPanel extends AbstractSubstitutionPanel implements CILogicalObjectResources.ResourceConstInterface {
    private static final long serialVersionUID = 1L;

    /**
     * Ctor.
     *
     * @param operation ImportOperationInterface
     * @param substitutionType SubstitutionTypeInterface
     * @param substitutions List
     */
    public CIDecisionProcessLibSubstitutionPanel(ImportOperationInterface operation, SubstitutionTypeInterface substitutionType, List substitutions) {
        // All three arguments go unchanged to AbstractSubstitutionPanel; this class holds no state
        // of its own.
        super(operation, substitutionType, substitutions);
    }

    /** Empty default selection. */
    public String getDefaultSelectionValue() { return ""; }

    /** No help topic suffix. */
    public String getHelpTopicSuffix() { return ""; }

    /** Fixed selection type. */
    public int getSelectionType() { return 0; }

    /**
     * Each label is looked up again on every call; none is cached in a field.
     */
    public String getPanelBorderLabel()   { return CILogicalObjectResources.getResource("CISUBPANEL.ProcessLibname.Border.Label.txt"); }
    public String getPanelDescription()   { return CILogicalObjectResources.getResource("CISUBPANEL.ProcessLibname.Panel.Desc.txt");   }
    public String getPanelTitle()         { return CILogicalObjectResources.getResource("CISUBPANEL.ProcessLibname.Panel.Title.txt");  }

}
