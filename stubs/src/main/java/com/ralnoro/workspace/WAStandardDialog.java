/*
 * Stand-in for the management console's workspace (stubs/): the console's standard dialog: a main panel
 * (or one property tab) above OK and Cancel buttons, shown as a (modal) JDialog. Subclasses build their
 * content in initialize() (called once, on the first show()) and may refuse OK in onOK();
 * getReturnValue() gives OK (1) or CANCEL (0).
 * The dialog object itself is not a window, so that it can be created with no display; the window is
 * made when it is shown. An answer may be queued (queueAnswer) before the dialog is shown: the next
 * shown dialog then takes it without showing (OK still goes through onOK()); a queued Answer first acts
 * in the dialog's components as the user would (selects an item, types a value). With no display and no
 * queued answer the dialog is cancelled.
 */
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class WAStandardDialog
{
	public static final int CANCEL = 0;
	public static final int OK = 1;

	private static final LinkedList<Object> s_queuedAnswers = new LinkedList<Object>();

	/** A queued answer that acts in the shown dialog as the user would before it answers. */
	public interface Answer
	{
		/** Acts in the dialog's components (getMainPanel()...); returns OK or CANCEL. */
		int answer(WAStandardDialog dialog);
	}

	private final Frame m_owner;
	private String m_title;
	private final boolean m_bModal;
	private final WAPropertyTab m_tab;
	private WAPanel m_mainPanel;
	private final JPanel m_contentPanel = new JPanel(new BorderLayout());
	private final JButton m_btnOK = new JButton("OK");
	private final JButton m_btnCancel = new JButton("Cancel");
	private boolean m_bInitialized;
	private boolean m_bResizable;
	private String m_helpTopic;
	private String m_helpProduct;
	private int m_iReturnValue = CANCEL;
	private JDialog m_dialog;

	public WAStandardDialog(Frame owner, String title, boolean bModal)
	{
		this(owner, title, bModal, null);
	}

	/**
	 * A dialog showing one property tab: OK validates the tab and stores its data.
	 */
	public WAStandardDialog(Frame owner, String title, boolean bModal, WAPropertyTab tab)
	{
		m_owner = owner;
		m_title = title;
		m_bModal = bModal;
		m_tab = tab;
		m_btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (onOK())
				{
					close(OK);
				}
			}
		});
		m_btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onCancel();
				close(CANCEL);
			}
		});
	}

	// ----- answers given without showing ----- //

	/** Queues the answer (OK or CANCEL) of the next dialog shown. */
	public static void queueAnswer(int iAnswer)
	{
		synchronized (s_queuedAnswers)
		{
			s_queuedAnswers.add(Integer.valueOf(iAnswer));
		}
	}

	/** Queues an answer that acts in the next dialog shown, then gives OK or CANCEL. */
	public static void queueAnswer(Answer answer)
	{
		synchronized (s_queuedAnswers)
		{
			s_queuedAnswers.add(answer);
		}
	}

	public static void clearQueuedAnswers()
	{
		synchronized (s_queuedAnswers)
		{
			s_queuedAnswers.clear();
		}
	}

	private static Object pollQueuedAnswer()
	{
		synchronized (s_queuedAnswers)
		{
			return s_queuedAnswers.isEmpty() ? null : s_queuedAnswers.removeFirst();
		}
	}

	// ----- hooks ----- //

	/**
	 * Lays out the content: the main panel (or the tab) above the buttons. Subclasses set their main
	 * panel and components first, then call super.initialize().
	 */
	protected void initialize()
	{
		m_contentPanel.removeAll();
		JComponent main = m_tab != null ? (JComponent) m_tab : getMainPanel();
		main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		m_contentPanel.add(main, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(m_btnOK);
		buttons.add(m_btnCancel);
		m_contentPanel.add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Called on OK; false keeps the dialog open. With a property tab: the tab is validated and its
	 * data stored.
	 */
	protected boolean onOK()
	{
		if (m_tab != null)
		{
			if (!m_tab.validateData())
			{
				return false;
			}
			if (!m_tab.storeData())
			{
				return false;
			}
			m_tab.onParentOK();
		}
		return true;
	}

	/** Called on Cancel. */
	protected void onCancel()
	{
	}

	// ----- content ----- //

	public void setMainPanel(WAPanel panel)
	{
		m_mainPanel = panel;
	}

	public WAPanel getMainPanel()
	{
		if (m_mainPanel == null)
		{
			m_mainPanel = new WAPanel();
		}
		return m_mainPanel;
	}

	/** Adds the component to the main panel. */
	public Component add(Component component)
	{
		return getMainPanel().add(component);
	}

	public WAPropertyTab getPropertyTab()
	{
		return m_tab;
	}

	public void setOKButtonVisible(boolean bVisible)
	{
		m_btnOK.setVisible(bVisible);
	}

	public void setCancelButtonVisible(boolean bVisible)
	{
		m_btnCancel.setVisible(bVisible);
	}

	public void setResizable(boolean bResizable)
	{
		m_bResizable = bResizable;
		if (m_dialog != null)
		{
			m_dialog.setResizable(bResizable);
		}
	}

	public void setTitle(String title)
	{
		m_title = title;
		if (m_dialog != null)
		{
			m_dialog.setTitle(title);
		}
	}

	public String getTitle()
	{
		return m_title;
	}

	public void setHelpTopic(String topic)
	{
		m_helpTopic = topic;
	}

	public String getHelpTopic()
	{
		return m_helpTopic;
	}

	public void setHelpProduct(String product)
	{
		m_helpProduct = product;
	}

	public String getHelpProduct()
	{
		return m_helpProduct;
	}

	/** The panel holding the dialog's content and buttons. */
	public JPanel getContentPanel()
	{
		return m_contentPanel;
	}

	// ----- showing ----- //

	/**
	 * Shows the dialog; a modal dialog returns when it is closed.
	 */
	public void show()
	{
		if (!m_bInitialized)
		{
			m_bInitialized = true;
			initialize();
		}
		m_iReturnValue = CANCEL;
		Object queued = pollQueuedAnswer();
		if (queued != null || GraphicsEnvironment.isHeadless())
		{
			if (m_tab != null)
			{
				m_tab.onShown();
			}
			Integer answer = queued instanceof Answer ? Integer.valueOf(((Answer) queued).answer(this))
				: (Integer) queued;
			if (answer != null && answer.intValue() == OK && onOK())
			{
				m_iReturnValue = OK;
			}
			else
			{
				onCancel();
			}
			return;
		}
		m_dialog = new JDialog(m_owner, m_title, m_bModal);
		m_dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		m_dialog.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				onCancel();
				close(CANCEL);
			}
		});
		m_dialog.setContentPane(m_contentPanel);
		m_dialog.getRootPane().setDefaultButton(m_btnOK.isVisible() ? m_btnOK : null);
		m_dialog.setResizable(m_bResizable);
		m_dialog.pack();
		m_dialog.setLocationRelativeTo(m_owner);
		m_dialog.setVisible(true);
	}

	/** Closes the dialog with the return value. */
	protected void close(int iReturnValue)
	{
		m_iReturnValue = iReturnValue;
		dispose();
	}

	public void dispose()
	{
		if (m_dialog != null)
		{
			m_dialog.setVisible(false);
			m_dialog.dispose();
			m_dialog = null;
		}
	}

	/** OK (1) or CANCEL (0). */
	public int getReturnValue()
	{
		return m_iReturnValue;
	}
}
