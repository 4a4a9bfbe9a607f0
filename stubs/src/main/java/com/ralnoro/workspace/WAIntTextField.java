/*
 * Stand-in for the management console's workspace (stubs/): a text field holding an integer; only
 * digits (and, if allowed, a leading minus) can be typed.
 */
package com.ralnoro.workspace;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class WAIntTextField extends WATextField
{
	private static final long serialVersionUID = 1L;

	private final boolean m_bAllowNegative;

	/**
	 * @param bAllowNegative	true to allow negative values.
	 */
	public WAIntTextField(boolean bAllowNegative)
	{
		super();
		m_bAllowNegative = bAllowNegative;
		setColumns(8);
		((AbstractDocument) getDocument()).setDocumentFilter(new cIntFilter());
	}

	public void setValue(int iValue)
	{
		setText(Integer.toString(m_bAllowNegative ? iValue : Math.max(0, iValue)));
	}

	/** The value typed; 0 when the field is empty. */
	public int getValue()
	{
		String text = getText().trim();
		if (text.length() == 0 || "-".equals(text))
		{
			return 0;
		}
		try
		{
			return Integer.parseInt(text);
		}
		catch (NumberFormatException e)
		{
			return text.startsWith("-") ? Integer.MIN_VALUE : Integer.MAX_VALUE;
		}
	}

	private class cIntFilter extends DocumentFilter
	{
		public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException
		{
			replace(fb, offset, 0, text, attr);
		}

		public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
			throws BadLocationException
		{
			String current = fb.getDocument().getText(0, fb.getDocument().getLength());
			String result = current.substring(0, offset) + (text == null ? "" : text) + current.substring(offset + length);
			if (isInteger(result))
			{
				fb.replace(offset, length, text, attrs);
			}
		}

		private boolean isInteger(String s)
		{
			for (int i = 0; i < s.length(); i++)
			{
				char c = s.charAt(i);
				if (!(Character.isDigit(c) || (c == '-' && i == 0 && m_bAllowNegative)))
				{
					return false;
				}
			}
			return true;
		}
	}
}
