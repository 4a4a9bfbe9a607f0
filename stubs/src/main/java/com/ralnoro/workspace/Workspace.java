/*
 * Stand-in for the management console's workspace (stubs/): the console's main frame and its session.
 * getWorkspace() is the frame that owns the console's dialogs; it is created on first use, or the
 * console's main window (console.visuals.MainConsole) registers itself as it. With no display
 * (java.awt.headless=true) there can be no frame and getWorkspace() gives null; the session members
 * (user context, application defaults, connection manager, metadata factory) are therefore static, so
 * that Workspace.getWorkspace().getUserContext() and the like work with or without a display.
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.user.UserContextInterface;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.rmi.RemoteException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Workspace extends JFrame
{
	private static final long serialVersionUID = 1L;

	/** The title of the console's frame. */
	public static final String TITLE = "Management Console";

	/** System property naming the application defaults file (default: ~/.ralnoro-console/appdefaults.properties). */
	public static final String APP_DEFAULTS_PROPERTY = "ralnoro.console.appDefaults";

	private static Workspace s_workspace;
	private static WorkspaceFile s_appDefaults;
	private static final WsConnectionManager s_connectionManager = new WsConnectionManager();

	protected Workspace(String title)
	{
		super(title);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	/**
	 * @return the console's frame (the owner of its dialogs); null when there is no display.
	 */
	public static synchronized Workspace getWorkspace()
	{
		if (s_workspace == null && !GraphicsEnvironment.isHeadless())
		{
			s_workspace = new Workspace(TITLE);
		}
		return s_workspace;
	}

	/**
	 * Makes the frame the console's workspace (the console's main window does so when it starts).
	 */
	protected static synchronized void setWorkspace(Workspace workspace)
	{
		s_workspace = workspace;
	}

	/** The signed-in user's context. */
	public static UserContextInterface getUserContext()
	{
		return UserContext.getDefault();
	}

	/** The console's metadata factory. */
	public static MdFactory getMdFactory()
	{
		return MdFactory.getInstance();
	}

	/** The user's application defaults (preferences kept between sessions). */
	public static synchronized WorkspaceFile getAppDefaultsFile()
	{
		if (s_appDefaults == null)
		{
			String path = System.getProperty(APP_DEFAULTS_PROPERTY);
			File file = path != null ? new File(path)
				: new File(new File(System.getProperty("user.home"), ".ralnoro-console"), "appdefaults.properties");
			s_appDefaults = new WorkspaceFile(file);
		}
		return s_appDefaults;
	}

	/** The manager of the connections to the servers. */
	public static WsConnectionManager getConnectionManager()
	{
		return s_connectionManager;
	}

	/** Tells the user that a server could not be reached. */
	public static void handleRemoteException(RemoteException e)
	{
		String message = e.getLocalizedMessage();
		MessageUtil.displayMessage("The server could not be reached." + (message != null ? "\n" + message : ""),
			JOptionPane.ERROR_MESSAGE);
	}
}
