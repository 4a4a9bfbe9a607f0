/*
 * Stand-in for the management console's workspace (stubs/): shows messages to the user in message
 * boxes. Every message is also kept (getDisplayedMessages) and, with no display, printed to stderr
 * instead of shown.
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class MessageUtil
{
	private static final List<String> s_messages = new ArrayList<String>();

	private MessageUtil()
	{
	}

	public static void displayMessage(String message)
	{
		displayMessage(message, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * @param message	the message.
	 * @param type		a JOptionPane message type (0 error, 1 information, 2 warning).
	 */
	public static void displayMessage(String message, int type)
	{
		String title = type == JOptionPane.ERROR_MESSAGE ? "Error"
			: (type == JOptionPane.WARNING_MESSAGE ? "Warning" : "Information");
		synchronized (s_messages)
		{
			s_messages.add(message);
		}
		if (GraphicsEnvironment.isHeadless())
		{
			System.err.println(title + ": " + message);
			return;
		}
		JOptionPane.showMessageDialog(Workspace.getWorkspace(), message, title, type);
	}

	public static void displayServiceExceptionMessage(ServiceException e)
	{
		displayMessage("The service request failed: " + e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * @param e			the metadata error.
	 * @param action	what was being done with the metadata (e.g. "Accessing").
	 */
	public static void displayMetadataExceptionMessage(MdException e, String action)
	{
		displayMessage((action == null ? "Accessing" : action) + " metadata failed: " + e.getLocalizedMessage(),
			JOptionPane.ERROR_MESSAGE);
	}

	/** The messages shown so far. */
	public static List<String> getDisplayedMessages()
	{
		synchronized (s_messages)
		{
			return new ArrayList<String>(s_messages);
		}
	}

	public static void clearDisplayedMessages()
	{
		synchronized (s_messages)
		{
			s_messages.clear();
		}
	}
}
