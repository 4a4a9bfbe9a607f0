/*
 * Stand-in for the management console's workspace (stubs/): listens to selection changes of the
 * console's trees and lists.
 */
package com.ralnoro.workspace;

import java.util.EventListener;

public interface WsSelectionChangedListener extends EventListener
{
	void selectionChanged(WsSelectionChangedEvent event);
}
