/*
 * Stand-in for the console's Swing components (stubs/): a check box with three states: 0 not selected,
 * 1 partly selected (some of the items it stands for), 2 selected. A click moves 0 -> 1 -> 2 -> 0 when
 * cycling is enabled, else between 0 and 2. isSelected() is true in state 2 only.
 */
package com.ralnoro.swing.visuals;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;

public class TriStateCheckBox extends JCheckBox
{
	private static final long serialVersionUID = 1L;

	public static final int NOT_SELECTED = 0;
	public static final int PARTIALLY_SELECTED = 1;
	public static final int SELECTED = 2;

	private int m_iState = NOT_SELECTED;
	private boolean m_bCycleEnabled = true;

	public TriStateCheckBox(String text)
	{
		super(text);
		setModel(new cModel());
		Icon icon = UIManager.getIcon("CheckBox.icon");
		if (icon != null)
		{
			setIcon(new cIcon(icon));
		}
	}

	/** Sets the state: 0 not selected, 1 partly selected, 2 selected. */
	public void setSelectedValue(int iState)
	{
		m_iState = iState < NOT_SELECTED || iState > SELECTED ? NOT_SELECTED : iState;
		if (getModel() instanceof cModel)
		{
			((cModel) getModel()).setSelectedState(m_iState == SELECTED);
		}
		repaint();
	}

	public int getSelectedValue()
	{
		return m_iState;
	}

	/** true: clicks go through the partly selected state too. */
	public void setCycleEnabled(boolean bEnabled)
	{
		m_bCycleEnabled = bEnabled;
	}

	public boolean isCycleEnabled()
	{
		return m_bCycleEnabled;
	}

	public boolean isSelected()
	{
		return m_iState == SELECTED;
	}

	public void setSelected(boolean bSelected)
	{
		setSelectedValue(bSelected ? SELECTED : NOT_SELECTED);
	}

	private void advance()
	{
		int next;
		if (m_bCycleEnabled)
		{
			next = (m_iState + 1) % 3;
		}
		else
		{
			next = m_iState == SELECTED ? NOT_SELECTED : SELECTED;
		}
		setSelectedValue(next);
	}

	/** Moves to the next state on a click, before the action is fired. */
	private class cModel extends DefaultButtonModel
	{
		private static final long serialVersionUID = 1L;

		public void setPressed(boolean bPressed)
		{
			if (isPressed() && !bPressed && isArmed() && isEnabled())
			{
				advance();
			}
			super.setPressed(bPressed);
		}

		void setSelectedState(boolean bSelected)
		{
			super.setSelected(bSelected);
		}
	}

	/** The look and feel's check box icon, with a bar over it in the partly selected state. */
	private class cIcon implements Icon
	{
		private final Icon m_delegate;

		cIcon(Icon delegate)
		{
			m_delegate = delegate;
		}

		public void paintIcon(Component c, Graphics g, int x, int y)
		{
			m_delegate.paintIcon(c, g, x, y);
			if (m_iState == PARTIALLY_SELECTED)
			{
				g.setColor(isEnabled() ? getForeground() : UIManager.getColor("CheckBox.disabledText"));
				g.fillRect(x + 3, y + getIconHeight() / 2 - 1, getIconWidth() - 6, 2);
			}
		}

		public int getIconWidth()
		{
			return m_delegate.getIconWidth();
		}

		public int getIconHeight()
		{
			return m_delegate.getIconHeight();
		}
	}
}
