/*
 * Stand-in for the management console's workspace (stubs/): the selection of a tree or list changed;
 * the source is the tree or list.
 */
package com.ralnoro.workspace;

import java.util.EventObject;

public class WsSelectionChangedEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	public WsSelectionChangedEvent(Object source)
	{
		super(source);
	}
}
