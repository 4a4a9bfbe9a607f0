/*
 * Stand-in for the management console's workspace (stubs/): a secondary hierarchy that the trees show
 * below (children) and walk above (parents) objects of the public types it handles.
 */
package com.ralnoro.workspace.models;

public interface ISimpleObjectHierarchyModel
{
	/** Whether the model handles objects of this public type. */
	boolean isHandled(String publicType);

	/** Whether the object may have children in this hierarchy. */
	boolean areChildrenAllowed(SimpleObject simpleObject);

	/** The children of the object in this hierarchy (never null). */
	SimpleBrowseObject[] getChildren(SimpleObject simpleObject);

	/** The parents of the object in this hierarchy (never null). */
	SimpleBrowseObject[] getParents(SimpleObject simpleObject);
}
