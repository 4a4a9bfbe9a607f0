/*
 * Stand-in for the management console's workspace (stubs/): the console's text field, with a behaviour:
 * editable, read-only shown as a label, or read-only shown as a field.
 */
package com.ralnoro.workspace;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class WATextField extends JTextField
{
	private static final long serialVersionUID = 1L;

	public static final int BEHAVIOR_EDITABLE = 0;
	public static final int BEHAVIOR_LABEL = 1;
	public static final int BEHAVIOR_READONLY = 2;

	private int m_iBehavior = BEHAVIOR_EDITABLE;

	public WATextField()
	{
		super();
	}

	public WATextField(String text)
	{
		super(text);
	}

	/** One of BEHAVIOR_EDITABLE (0), BEHAVIOR_LABEL (1), BEHAVIOR_READONLY (2). */
	public void setBehavior(int iBehavior)
	{
		m_iBehavior = iBehavior;
		setEditable(iBehavior == BEHAVIOR_EDITABLE);
		if (iBehavior == BEHAVIOR_LABEL)
		{
			setBorder(BorderFactory.createEmptyBorder());
			setOpaque(false);
		}
		else if (iBehavior == BEHAVIOR_READONLY)
		{
			setBackground(UIManager.getColor("TextField.inactiveBackground"));
		}
	}

	public int getBehavior()
	{
		return m_iBehavior;
	}
}
