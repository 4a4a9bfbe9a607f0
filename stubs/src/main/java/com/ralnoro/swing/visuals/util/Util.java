/*
 * Stand-in for the console's Swing utilities (stubs/): label texts whose mnemonic is marked with '&'
 * ("&Target" shows "Target" with mnemonic T; "&&" is a plain '&').
 */
package com.ralnoro.swing.visuals.util;

import javax.swing.JLabel;

public class Util
{
	private Util()
	{
	}

	public static void configureMnemonicForLabel(JLabel label, String text)
	{
		if (text == null)
		{
			label.setText(null);
			return;
		}
		StringBuilder shown = new StringBuilder();
		int mnemonicIndex = -1;
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '&' && i + 1 < text.length())
			{
				char next = text.charAt(++i);
				if (next != '&' && mnemonicIndex < 0)
				{
					mnemonicIndex = shown.length();
				}
				shown.append(next);
			}
			else
			{
				shown.append(c);
			}
		}
		label.setText(shown.toString());
		if (mnemonicIndex >= 0)
		{
			label.setDisplayedMnemonic(shown.charAt(mnemonicIndex));
			label.setDisplayedMnemonicIndex(mnemonicIndex);
		}
	}
}
