/*
 * Stand-in for the management console's workspace (stubs/): an action whose name, mnemonic and tooltip
 * come from a bundle (key prefix K: K.txt, K.mnem, K.ToolTip.txt).
 */
package com.ralnoro.workspace;

import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class WsAbstractAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	/** A plain action. */
	public static final int PLAIN = 0;

	private final int m_iKind;

	/**
	 * @param bundle		the bundle of the texts.
	 * @param keyPrefix		the key prefix.
	 * @param iKind			the kind of action (PLAIN).
	 */
	public WsAbstractAction(WAdminResource bundle, String keyPrefix, int iKind)
	{
		super(bundle.getString(keyPrefix + ".txt"));
		m_iKind = iKind;
		if (bundle.containsKey(keyPrefix + ".mnem"))
		{
			putValue(Action.MNEMONIC_KEY,
				Integer.valueOf(KeyEvent.getExtendedKeyCodeForChar(bundle.getString(keyPrefix + ".mnem").charAt(0))));
		}
		if (bundle.containsKey(keyPrefix + ".ToolTip.txt"))
		{
			putValue(Action.SHORT_DESCRIPTION, bundle.getString(keyPrefix + ".ToolTip.txt"));
		}
	}

	public int getKind()
	{
		return m_iKind;
	}
}
