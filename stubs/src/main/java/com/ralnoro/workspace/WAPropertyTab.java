/*
 * Stand-in for the management console's workspace (stubs/): a tab of the console's property dialogs
 * and wizards. Its data moves between a store and the view: the first time the tab is shown,
 * doDataExchange(false) populates the store and shows it (m_bHasBeenShown is then true); on OK the
 * owning dialog validates it, calls doDataExchange(true) and then onParentOK().
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.remote.MdException;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.rmi.RemoteException;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

public class WAPropertyTab extends JPanel
{
	private static final long serialVersionUID = 1L;

	/** Whether the tab has been shown (its data exchanged to the view) once. */
	protected boolean m_bHasBeenShown;

	private boolean m_bStorePopulated;
	private boolean m_bListeningForChanges = true;
	private boolean m_bDataChanged;
	private boolean m_bEditable = true;
	private Action m_defaultAction;
	private String m_helpTopic;
	private String m_helpProduct;

	public WAPropertyTab()
	{
		super();
		addHierarchyListener(new HierarchyListener()
		{
			public void hierarchyChanged(HierarchyEvent e)
			{
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing())
				{
					onShown();
				}
			}
		});
	}

	/**
	 * Called when the tab is shown; the first time, its data is exchanged to the view.
	 */
	void onShown()
	{
		if (m_bHasBeenShown)
		{
			return;
		}
		m_bHasBeenShown = true;
		try
		{
			doDataExchange(false);
		}
		catch (MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage(e, "Reading");
		}
		catch (RemoteException e)
		{
			Workspace.handleRemoteException(e);
		}
	}

	/**
	 * Stores the tab's data (doDataExchange(true)), telling the user of failures.
	 * @return false when the data could not be stored.
	 */
	boolean storeData()
	{
		try
		{
			return doDataExchange(true);
		}
		catch (MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage(e, "Updating");
		}
		catch (RemoteException e)
		{
			Workspace.handleRemoteException(e);
		}
		return false;
	}

	public boolean hasBeenShown()
	{
		return m_bHasBeenShown;
	}

	// ----- state ----- //

	public boolean isStorePopulated()
	{
		return m_bStorePopulated;
	}

	public void setStorePopulated(boolean bPopulated)
	{
		m_bStorePopulated = bPopulated;
	}

	public boolean isListeningForChanges()
	{
		return m_bListeningForChanges;
	}

	public void setListeningForChanges(boolean bListening)
	{
		m_bListeningForChanges = bListening;
	}

	public boolean isDataChanged()
	{
		return m_bDataChanged;
	}

	public void setDataChanged(boolean bChanged)
	{
		m_bDataChanged = bChanged;
	}

	public boolean isEditable()
	{
		return m_bEditable;
	}

	/** Makes the tab's text components editable or read-only. */
	public void setEditable(boolean bEditable)
	{
		m_bEditable = bEditable;
		setTextEditable(this, bEditable);
	}

	private static void setTextEditable(Container container, boolean bEditable)
	{
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++)
		{
			if (components[i] instanceof JTextComponent)
			{
				((JTextComponent) components[i]).setEditable(bEditable);
			}
			else if (components[i] instanceof Container)
			{
				setTextEditable((Container) components[i], bEditable);
			}
		}
	}

	/** The action run by the tab's default gesture (e.g. a double click in a tree). */
	public Action getDefaultAction()
	{
		return m_defaultAction;
	}

	public void setDefaultAction(Action action)
	{
		m_defaultAction = action;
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

	// ----- data exchange (overridden by the tabs) ----- //

	/** @return whether the view's data is valid (the tab tells the user why not). */
	public boolean validateData()
	{
		return true;
	}

	/** Reads the data of the store. */
	public void populateStore() throws MdException, RemoteException
	{
		setStorePopulated(true);
	}

	/** Shows the store's data. */
	public void moveDataToView() throws MdException, RemoteException
	{
	}

	/** Takes the view's data into the store. */
	public void moveDataToStore() throws MdException, RemoteException
	{
		setDataChanged(false);
	}

	/**
	 * @param bSaveToModel	true: view to store; false: populate the store and show it.
	 * @return true when the exchange succeeded.
	 */
	public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException
	{
		if (bSaveToModel)
		{
			moveDataToStore();
		}
		else
		{
			if (!isStorePopulated())
			{
				populateStore();
			}
			moveDataToView();
		}
		return true;
	}

	/** Called after the owning dialog's OK has stored every tab. */
	public void onParentOK()
	{
	}
}
