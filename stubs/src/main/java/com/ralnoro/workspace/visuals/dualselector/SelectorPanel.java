/*
 * Stand-in for the management console's workspace (stubs/): one side of a dual selector (a list or
 * tree of items that can be selected and moved to the other side).
 */
package com.ralnoro.workspace.visuals.dualselector;

import com.ralnoro.workspace.WsSelectionChangedListener;

import java.util.List;

public interface SelectorPanel
{
	Object[] getSelectedObjects();

	int getItemCount();

	int getSelectedItemsCount();

	/** The last selected index, or -1. */
	int getLastSelectedIndex();

	void setSelectedIndex(int index);

	List getSelectedItems();

	List getAllItems();

	List getAllMoveableItems();

	void addItems(List newItems);

	void removeItems(List removeItems);

	boolean containsItem(Object item);

	void addSelectionChangedListener(WsSelectionChangedListener listener);

	void removeSelectionChangedListener(WsSelectionChangedListener listener);

	void clearSelection();

	void setEditable(boolean bEditable);

	void dispose();
}
