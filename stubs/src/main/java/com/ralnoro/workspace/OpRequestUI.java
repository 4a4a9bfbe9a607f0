/*
 * Stand-in for the management console's workspace (stubs/): runs a piece of work for the user and,
 * when it takes longer than the delay, shows a progress dialog with its title and current message (whole,
 * of several lines); when the work ends the dialog stays, with its last message, until the user closes it.
 * execute returns when the work has ended and a shown dialog is closed (callers read its result right
 * after). With no display, or off the event thread, the work simply runs in the caller's thread. Every message, shown
 * or not, is kept for reading: getMessages(), clearMessages().
 */
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class OpRequestUI
{
	private static final List<String> s_messages = new ArrayList<String>();

	private final Frame m_owner;
	private final String m_title;
	private volatile String m_message;
	private int m_iDelay = 500;
	private JTextArea m_txtMessage;
	private JProgressBar m_progress;

	/**
	 * @param owner		the dialog's owner (the console's frame; may be null).
	 * @param title		the title of the progress dialog.
	 * @param message	the first message shown.
	 */
	public OpRequestUI(Frame owner, String title, String message)
	{
		m_owner = owner;
		m_title = title;
		m_message = message;
		keep(message);
	}

	public OpRequestUI(Frame owner, String title)
	{
		this(owner, title, title);
	}

	public String getTitle()
	{
		return m_title;
	}

	/** Milliseconds the work may run before the progress dialog is shown. */
	public void setDelayBeforeProgressCancelDialog(int iMilliseconds)
	{
		m_iDelay = Math.max(0, iMilliseconds);
	}

	public int getDelayBeforeProgressCancelDialog()
	{
		return m_iDelay;
	}

	/** Sets the message telling what the work does now. */
	public void setMessage(final String message)
	{
		m_message = message;
		keep(message);
		final JTextArea text = m_txtMessage;
		if (text != null)
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					text.setText(message);
					fit(SwingUtilities.getWindowAncestor(text));
				}
			});
		}
	}

	public String getMessage()
	{
		return m_message;
	}

	private static void keep(String message)
	{
		synchronized (s_messages)
		{
			s_messages.add(message);
		}
	}

	/** The messages of every progress, shown or not, in order. */
	public static List<String> getMessages()
	{
		synchronized (s_messages)
		{
			return new ArrayList<String>(s_messages);
		}
	}

	public static void clearMessages()
	{
		synchronized (s_messages)
		{
			s_messages.clear();
		}
	}

	/**
	 * Runs the work; returns when it has ended. A runtime exception or error of the work is thrown
	 * again here.
	 */
	public void execute(final Runnable work)
	{
		if (GraphicsEnvironment.isHeadless() || !SwingUtilities.isEventDispatchThread())
		{
			work.run();
			return;
		}
		final Throwable[] failure = new Throwable[1];
		final JDialog dialog = createDialog();
		Thread worker = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					work.run();
				}
				catch (Throwable t)
				{
					failure[0] = t;
				}
				finally
				{
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							finish(dialog);
						}
					});
				}
			}
		}, "OpRequestUI: " + m_title);
		worker.start();
		try
		{
			worker.join(m_iDelay);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		if (worker.isAlive())
		{
			// modal: dispatches events until the worker closes the dialog
			dialog.setVisible(true);
		}
		try
		{
			worker.join();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		dialog.dispose();
		m_txtMessage = null;
		if (failure[0] instanceof RuntimeException)
		{
			throw (RuntimeException) failure[0];
		}
		if (failure[0] instanceof Error)
		{
			throw (Error) failure[0];
		}
	}

	private JDialog createDialog()
	{
		// modal for the console frame only, so that a message the work shows (owner null) stays usable
		JDialog dialog = new JDialog(m_owner, m_title, java.awt.Dialog.ModalityType.DOCUMENT_MODAL);
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		m_txtMessage = new JTextArea(m_message == null ? "" : m_message);
		m_txtMessage.setEditable(false);
		m_txtMessage.setOpaque(false);
		m_txtMessage.setFocusable(false);
		m_txtMessage.setFont(UIManager.getFont("Label.font"));
		m_progress = new JProgressBar();
		m_progress.setIndeterminate(true);
		JPanel panel = new JPanel(new BorderLayout(0, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		panel.add(m_txtMessage, BorderLayout.NORTH);
		panel.add(m_progress, BorderLayout.CENTER);
		dialog.setContentPane(panel);
		fit(dialog);
		dialog.setLocationRelativeTo(m_owner);
		return dialog;
	}

	/** Sizes the dialog to its message. */
	private static void fit(Window dialog)
	{
		if (dialog != null)
		{
			dialog.pack();
			dialog.setSize(Math.max(dialog.getWidth(), 360), dialog.getHeight());
		}
	}

	/** The work has ended: a dialog not shown goes; a shown one keeps its last message until it is closed. */
	private void finish(final JDialog dialog)
	{
		if (!dialog.isVisible())
		{
			dialog.dispose();
			return;
		}
		m_progress.setIndeterminate(false);
		m_progress.setValue(m_progress.getMaximum());
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dialog.setVisible(false);
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(close);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		dialog.getRootPane().setDefaultButton(close);
		fit(dialog);
	}
}
