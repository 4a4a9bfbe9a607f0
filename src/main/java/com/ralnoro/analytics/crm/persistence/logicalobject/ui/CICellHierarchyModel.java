/*
 * Extends the workspace hierarchy model so campaigns, their selection, decision and
 * decision-treatment variants, diagrams and cell nodes can show cell nodes as children. One
 * CellChildElement is registered for all six public types. For children it fetches the
 * TransformationActivity steps under a parent and keeps only steps whose TransformRole matches one
 * of three allowed codes. For parents it asks CICellHelper when the object is a cell node and
 * otherwise reads the object's Trees. Service, remote and application failures are reported to the
 * user and the lookup returns whatever it had collected, usually an empty array.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.ui;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.filters.CINodeFilter;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CICellHelper;
import com.ralnoro.metadata.logical.visuals.UtilGui;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleBrowseObjectImpl;
import com.ralnoro.workspace.models.impl.SimpleObjectHierarchyModel;
import com.ralnoro.workspace.models.tree.inventory.AbstractElement;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Hierarchy model that exposes cell nodes as children of campaigns and diagrams.
 */
public class CICellHierarchyModel extends SimpleObjectHierarchyModel {

    public CICellHierarchyModel(ServerInterface server) {
        super(server);
        // The same element is registered for each type, so all six share one child and parent
        // lookup.
        AbstractElement childElement = new CellChildElement(server);
        addElement(childElement, "CICampaign");
        addElement(childElement, "CICampaign_Selection");
        addElement(childElement, "CICampaign_Decision");
        addElement(childElement, "CICampaign_DecisionTreatment");
        addElement(childElement, "CIDiagram");
        // Cell nodes are registered too, but the element allows them no children and returns none
        // for them.
        addElement(childElement, "CICellNode");
    }

    private static class CellChildElement extends AbstractElement {
        // Transform roles of the steps shown as cells
        private final static String[] s_allowedTypes = new String[] {Integer.toString(10), Integer.toString(11), Integer.toString(18)};

        CellChildElement(ServerInterface server) {
            setServer(server);
        }

        public boolean areChildrenAllowed(SimpleObject parent) {
            // A null parent or a cell node gets no children, which keeps cell nodes as leaves.
            return (null != parent) && !"CICellNode".equals(parent.getPublicType());
        }

        public SimpleBrowseObject[] getChildrenOf(SimpleObject simpleObject) {
            List<SimpleBrowseObject> lSimpleObjects = new ArrayList<SimpleBrowseObject>();
            // For a cell node the server is not contacted and an empty array is returned.
            if (!"CICellNode".equals(simpleObject.getPublicType())) {
                try {
                    Filter filter = new CINodeFilter();
                    filter.setType("TransformationActivity");
                    // The browse key is the ID, a slash and the metadata type, e.g. ID "A5" with
                    // type "Job" gives "A5/Job".
                    String sKey = simpleObject.getID() + "/" + simpleObject.getMetadataType();
                    BrowseMetadataInterface hierarchy = m_server.browseFetch(sKey, filter);

                    List<BrowseMetadataInterface> steps = (List<BrowseMetadataInterface>) hierarchy.get("Steps");
                    // A missing "Steps" entry comes back as null and, like an empty list, yields
                    // no children.
                    if (steps!=null && !steps.isEmpty()) {
                        for (BrowseMetadataInterface bmi : steps) {
                            // Stops at the first matching role, so each step is added at most
                            // once.
                            for (String type : s_allowedTypes) {
                                if (type.equals(bmi.getRawData().get("TransformRole"))) {
                                    SimpleCellObjectImpl cell = SimpleCellObjectImpl.buildSimpleCellObject(bmi, simpleObject);
                                    lSimpleObjects.add(cell);
                                    break;
                                }
                            }
                        }
                    }
                } catch (ServiceException ex) {
                    // After reporting, the method still returns the cells collected so far instead
                    // of throwing.
                    MessageUtil.displayServiceExceptionMessage(ex);
                } catch (RemoteException ex) {
                    Workspace.handleRemoteException(ex);
                } catch (ApplicationException ex) {
                    UtilGui.displayExceptionError(ex);
                }
            }
            return lSimpleObjects.toArray(new SimpleBrowseObject[lSimpleObjects.size()]);
        }

        public SimpleBrowseObject[] getParentsOf(SimpleObject simpleObject) {
            List<SimpleBrowseObject> lSimpleObjects = new ArrayList<SimpleBrowseObject>();
            try {
                List<BrowseMetadataInterface> targets = null;
                 // Cell nodes are resolved through CICellHelper from their ID and public type.
                 if ("CICellNode".equals(simpleObject.getPublicType())) {
                    targets = CICellHelper.getParentsOfStep(
                        m_server,
                        simpleObject.getID(),
                        simpleObject.getPublicType());
                 } else {
                     // Other objects are fetched by ID with the same "ID/type" key, and their
                     // "Trees" entry supplies the parents.
                     Filter filter = new Filter("id", 0, simpleObject.getID());
                     String sKey = simpleObject.getID() + "/" + simpleObject.getMetadataType();
                     BrowseMetadataInterface hierarchy = m_server.browseFetch(sKey, filter);
                     targets = (List<BrowseMetadataInterface>) hierarchy.get("Trees");
                 }
                 // A null or empty target list gives an empty array.
                 if ((null != targets) && !targets.isEmpty()) {
                     for (BrowseMetadataInterface bmi : targets) {
                         lSimpleObjects.add(new SimpleBrowseObjectImpl(bmi));
                     }
                 }
            } catch (ServiceException ex) {
                // Failures are shown to the user, and the parents gathered so far are returned.
                MessageUtil.displayServiceExceptionMessage(ex);
            } catch (RemoteException ex) {
                Workspace.handleRemoteException(ex);
            }
            return lSimpleObjects.toArray(new SimpleBrowseObject[lSimpleObjects.size()]);
        }

        /**
         * Browse template that asks for the Trees of a TransformationActivity and for each Tree in
         * them.
         */
        private static String PARENT_OF_ACTIVITY =
            "<TEMPLATES>" +
            "<TransformationActivity>" +
                "<Trees/>" +
            "</TransformationActivity>" +
            "<Trees><Tree/></Trees>" +
            "</TEMPLATES>";

        private String makeActivityParentTemplate() {
            return PARENT_OF_ACTIVITY;
        }
    }
}
