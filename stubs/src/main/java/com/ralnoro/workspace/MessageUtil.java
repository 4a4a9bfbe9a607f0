/*
 * Stand-in for the management console's workspace (stubs/): shows messages to the user in message
 * boxes; with no display, a message is printed to stderr instead.
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;

import java.awt.GraphicsEnvironment;
import javax.swing.JOptionPane;

public class MessageUtil
{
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
}
