/*
 * Stand-in for the management console's workspace (stubs/): builders of labelled components from a
 * bundle: for a key prefix K the bundle holds K.txt (text), K.mnem (mnemonic) and K.ToolTip.txt.
 */
package com.ralnoro.workspace;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class WsUIUtilities
{
	private WsUIUtilities()
	{
	}

	/** A label for the component, with the bundle's text, mnemonic and tooltip (also set on the component). */
	public static JLabel createLabelAndToolTipForComponent(JComponent component, WAdminResource bundle, String keyPrefix)
	{
		JLabel label = new JLabel(bundle.getString(keyPrefix + ".txt"));
		label.setLabelFor(component);
		if (bundle.containsKey(keyPrefix + ".mnem"))
		{
			label.setDisplayedMnemonic(bundle.getString(keyPrefix + ".mnem").charAt(0));
		}
		if (bundle.containsKey(keyPrefix + ".ToolTip.txt"))
		{
			String tip = bundle.getString(keyPrefix + ".ToolTip.txt");
			label.setToolTipText(tip);
			if (component != null)
			{
				component.setToolTipText(tip);
			}
		}
		return label;
	}

	/**
	 * A check box with the bundle's text, mnemonic and tooltip.
	 * @param iGap	the space above the check box, in pixels.
	 */
	public static JCheckBox createCheckBox(WAdminResource bundle, String keyPrefix, int iGap)
	{
		JCheckBox checkBox = new JCheckBox(bundle.getString(keyPrefix + ".txt"));
		if (bundle.containsKey(keyPrefix + ".mnem"))
		{
			checkBox.setMnemonic(bundle.getString(keyPrefix + ".mnem").charAt(0));
		}
		if (bundle.containsKey(keyPrefix + ".ToolTip.txt"))
		{
			checkBox.setToolTipText(bundle.getString(keyPrefix + ".ToolTip.txt"));
		}
		checkBox.setBorder(new EmptyBorder(iGap, 0, 0, 0));
		return checkBox;
	}

	/** The small "..." button that opens a selector. */
	public static JButton createBrowseButton()
	{
		JButton button = new JButton("...");
		button.setToolTipText("Browse");
		button.setMargin(new java.awt.Insets(0, 4, 0, 4));
		return button;
	}
}
