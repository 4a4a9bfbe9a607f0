/*
 * Stand-in for the management console's workspace (stubs/): the console's text area, with the text
 * field's behaviours; autosize wraps the text at word ends to the columns set.
 */
package com.ralnoro.workspace;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class WATextArea extends JTextArea
{
	private static final long serialVersionUID = 1L;

	private int m_iBehavior = WATextField.BEHAVIOR_EDITABLE;
	private boolean m_bAutosize;

	public WATextArea()
	{
		super();
	}

	public WATextArea(String text)
	{
		super(text);
	}

	/** One of WATextField.BEHAVIOR_EDITABLE (0), BEHAVIOR_LABEL (1), BEHAVIOR_READONLY (2). */
	public void setBehavior(int iBehavior)
	{
		m_iBehavior = iBehavior;
		setEditable(iBehavior == WATextField.BEHAVIOR_EDITABLE);
		if (iBehavior == WATextField.BEHAVIOR_LABEL)
		{
			setBorder(BorderFactory.createEmptyBorder());
			setOpaque(false);
			setFocusable(false);
		}
		else if (iBehavior == WATextField.BEHAVIOR_READONLY)
		{
			setBackground(UIManager.getColor("TextField.inactiveBackground"));
		}
	}

	public int getBehavior()
	{
		return m_iBehavior;
	}

	/** true: the text wraps at word ends, the area growing in height with it. */
	public void setAutosize(boolean bAutosize)
	{
		m_bAutosize = bAutosize;
		setLineWrap(bAutosize);
		setWrapStyleWord(bAutosize);
	}

	public boolean isAutosize()
	{
		return m_bAutosize;
	}
}
