/*
 * Stand-in for the management console's workspace (stubs/): runs a piece of work for the user and,
 * when it takes longer than the delay, shows a progress dialog with its title and current message
 * until it ends. execute returns when the work has ended (callers read its result right after). With
 * no display, or off the event thread, the work simply runs in the caller's thread. Every message, shown
 * or not, is kept for reading: getMessages(), clearMessages().
 */
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class OpRequestUI
{
	private static final List<String> s_messages = new ArrayList<String>();

	private final Frame m_owner;
	private final String m_title;
	private volatile String m_message;
	private int m_iDelay = 500;
	private JLabel m_lblMessage;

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
		final JLabel label = m_lblMessage;
		if (label != null)
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					label.setText(message);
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
							dialog.setVisible(false);
							dialog.dispose();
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
		m_lblMessage = null;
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
		m_lblMessage = new JLabel(m_message == null ? "" : m_message);
		JProgressBar progress = new JProgressBar();
		progress.setIndeterminate(true);
		JPanel panel = new JPanel(new BorderLayout(0, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		panel.add(m_lblMessage, BorderLayout.NORTH);
		panel.add(progress, BorderLayout.CENTER);
		dialog.setContentPane(panel);
		dialog.pack();
		dialog.setSize(Math.max(dialog.getWidth(), 360), dialog.getHeight());
		dialog.setLocationRelativeTo(m_owner);
		return dialog;
	}
}
