package com.ralnoro.analytics.crm.persistence.logicalobject.ui;

import com.ralnoro.analytics.crm.persistence.logicalobject.res.MAIcons;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.tree.FoldersTreeModel;
import com.ralnoro.workspace.models.tree.IDataTreeNode;
import com.ralnoro.workspace.models.tree.ITreeNode;
import com.ralnoro.workspace.models.tree.ITreeNodeFactory;
import com.ralnoro.workspace.models.tree.SimpleBrowseObjectTreeNode;

import java.rmi.RemoteException;

import javax.swing.Icon;
import javax.swing.tree.MutableTreeNode;

public class CIFoldersTreeModel extends FoldersTreeModel {

    private static final long serialVersionUID = 1L;

    /**
     * Create a new FoldersTreeModel.
     */
    public CIFoldersTreeModel(UserContextInterface userContext) {
        super(userContext);
        // Installs the factory that gives CI objects their own icons.
        setNodeFactory(new CITreeNodeFactory());
    }

    /**
     * Returns whether the node filter accepts the object for inclusion in the tree.
     */
    public boolean isValidObject(SimpleBrowseObject simpleObj) {
        return m_nodeFilter.accept(simpleObj);
    }

    /**
     * Prune the tree starting at the root of the tree.
     */
    public void pruneTree() {
        // If everything below the root is prunable, the root itself is cleared and the model is
        // left empty.
        Object root = this.getRoot();
        if (null != root) {
            boolean prune = pruneTree(root);
            if ( prune ) {
                this.setRoot(null);
            }
        }
    }

    /**
     * Recursively prune the tree not containing any leaf nodes pruning the tree below the specified node.
     * A tree node should only be returned if it has children tree node or is of type LEAF.
     * @param parent Tree node to prune.
     * @return Node should be pruned from the tree.
     */
    private boolean pruneTree(Object parent) {
        // A node is pruned unless something keeps it. A childless node survives only if it is a
        // data node that disallows children, so empty folders go.
        boolean rv = true;
        int count = getChildCount(parent);
        if ( 0 == count ) {
            if (parent instanceof IDataTreeNode && !((IDataTreeNode)parent).getAllowsChildren()) {
                rv = false;
            }
        } else {
            // We want to now prune the children and if it's not already dead from below then we keep it around...
            for ( int c = count-1; c >= 0; c-- ) {
                Object child = getChild(parent,c);
                if ( child instanceof MutableTreeNode) {
                    boolean lRemove = pruneTree(child);
                    if (lRemove) {
                        // Pruning the tree node
                        removeNodeFromParent((MutableTreeNode)child);
                    } else {
                        rv = false;
                    }
                } else {
                    rv = false;
                }
            }
        }
        return rv;
    }

    /**
     * Gets tree node for simple object.
     */
    public class CITreeNodeFactory implements ITreeNodeFactory {
        public ITreeNode createNode(SimpleBrowseObject simpleObj) {
            CISimpleBrowseObjectTreeNode node = new CISimpleBrowseObjectTreeNode(simpleObj);
            return node;
        }
    }
    /**
     * Tree node for a simple browse object.
     */
    public static class CISimpleBrowseObjectTreeNode extends SimpleBrowseObjectTreeNode {

        private static final long serialVersionUID = 1L;

        /**
         * Same role strings that CICellHierarchyModel accepts as cells, compared against the raw
         * TransformRole.
         */
        private static final String LINK = Integer.toString(11);
        private static final String REPORTLINK = Integer.toString(18);

        /**
         * Create an SimpleBrowseObjectTreeNode.
         */
        public CISimpleBrowseObjectTreeNode(SimpleBrowseObject simpleBrowseObject) {
            super(simpleBrowseObject);
            // Only CI public types get an icon here; other types leave m_icon untouched.
            if (simpleBrowseObject.getPublicType().startsWith("CI")){
                Icon icon = null;

                // We want to get the role..
                if ("CICellNode".equals(simpleBrowseObject.getPublicType())) {
                    String type = (String) simpleBrowseObject.getBrowseObject().getRawData().get("TransformRole");
                    if ( null != type) {
                        if (LINK.equals(type)) {
                            icon = MAIcons.getIconResource("com.ralnoro.visuals.SASIcons.GIF_16/ContactGroupLink");
                        } else if (REPORTLINK.equals(type)) {
                            icon = MAIcons.getIconResource("com.ralnoro.visuals.SASIcons.GIF_16/Newspaper");
                        }
                    }
                }

                // Also reached for cells whose role is missing or neither of the two above.
                if (null == icon) {
                    // Fall back to the default icon of the public type
                    try {
                        com.ralnoro.metadata.logical.TypeInterface defType = Factory.getInstance().getTypeInterface(
                            simpleBrowseObject.getPublicType());
                        icon = defType.getIcon(1);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (LogicalTypeException e) {
                        e.printStackTrace();
                    }
                }
                // Null when the type lookup failed, since those failures are only printed.
                m_icon = icon;
            }
        }
    }
}
