/*
 * Stand-in for the management console (stubs/): the console's main window and its start. It is the console's
 * Workspace frame: a MainConsole registers itself as Workspace.getWorkspace() when made, and
 * MainConsole.getWorkspace() is the frame owning the console's dialogs (null with no display).
 *
 * main(args) loads the repository file named by args[0] (by default the sample, the class path resource
 * com/ralnoro/console/visuals/sample-repository.xml) into the stand-ins (MdRepository.load), signs its user in
 * (its authentication client in AuthenticationClientHolder), lets the Factory register the plug-in's logical
 * types and shows the folder tree: each object of a registered public type with its logical object's name and
 * icon, others by name. The host's part, no more:
 *   - right-click: the type's actions (getActions for one object, or for several of one type) and the console's
 *     own Properties (the type's property tabs; OK stores and calls each tab's onParentOK), Rename and Delete
 *     (LogicalObject.rename / delete);
 *   - File: Export Package... (the selected objects, ExportOperation) and Import Package... (into the selected
 *     folder, ImportOperation, with a wizard of the listeners' substitution and connection panels), each
 *     followed by the operation's log;
 *   - the tree is refreshed on the MdFactory events, and after the console's own Properties, Rename and Delete.
 * With no display main only loads and registers, says so and exits.
 */
package com.ralnoro.console.visuals;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.ObjectFactoryInterface;
import com.ralnoro.metadata.logical.OperationUserInteractionInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.logical.visuals.TextInputDialog;
import com.ralnoro.metadata.logical.visuals.UtilGui;
import com.ralnoro.metadata.promotion.ConnectionTypeInterface;
import com.ralnoro.metadata.promotion.ExportOperation;
import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportOperation;
import com.ralnoro.metadata.promotion.PromotionOperation;
import com.ralnoro.metadata.promotion.SubstitutionTypeInterface;
import com.ralnoro.metadata.promotion.visuals.connections.AbstractPromptingPanel;
import com.ralnoro.metadata.promotion.visuals.connections.AbstractSubstitutionPanel;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryEvent;
import com.ralnoro.metadata.remote.MdFactoryListener;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.MdUser;
import com.ralnoro.metadata.remote.MdViews;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.svcs.security.authentication.client.AuthenticationClient;
import com.ralnoro.svcs.security.authentication.client.AuthenticationClientHolder;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATabbedPanel;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.DataTreeNode;
import com.ralnoro.workspace.models.tree.ITreeNode;
import com.ralnoro.workspace.models.tree.ITreeNodeFactory;
import com.ralnoro.workspace.models.tree.SimpleBrowseObjectTreeNode;
import com.ralnoro.workspace.models.tree.FoldersTreeModel;
import com.ralnoro.workspace.visuals.tree.FoldersTree;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class MainConsole extends Workspace
{
	private static final long serialVersionUID = 1L;

	/** The repository loaded when none is named: the sample, a class path resource. */
	public static final String SAMPLE_REPOSITORY = "com/ralnoro/console/visuals/sample-repository.xml";

	/** Rename and delete started from the console may ask the user. */
	private static final OperationUserInteractionInterface USER_INTERACTION = new OperationUserInteractionInterface()
	{
		public boolean isUserInteractionSupported()
		{
			return true;
		}
	};

	private FoldersTreeModel m_model;
	private FoldersTree m_tree;
	private boolean m_bRefreshPending;

	protected MainConsole(String title)
	{
		super(title);
		setWorkspace(this);
	}

	/** The console's frame, owner of its dialogs; null when there is no display. */
	public static Workspace getWorkspace()
	{
		return Workspace.getWorkspace();
	}

	/**
	 * Starts the console: args[0] names the repository file (default: the sample on the class path).
	 */
	public static void main(String[] args)
	{
		String source = args.length > 0 ? args[0] : "classpath:" + SAMPLE_REPOSITORY;
		try
		{
			if (args.length > 0)
			{
				MdRepository.load(new File(args[0]));
			}
			else
			{
				InputStream in = MainConsole.class.getClassLoader().getResourceAsStream(SAMPLE_REPOSITORY);
				if (in == null)
				{
					throw new IOException("The sample repository " + SAMPLE_REPOSITORY
						+ " is not on the class path; name a repository file.");
				}
				try
				{
					MdRepository.load(in);
				}
				finally
				{
					in.close();
				}
			}
		}
		catch (IOException e)
		{
			System.err.println("Cannot load the repository " + source + ": " + e.getMessage());
			System.exit(1);
		}
		// the console's sign-in: the repository's user gets its authentication client
		MdUser user = MdRepository.getInstance().getCurrentUser();
		if (user != null)
		{
			AuthenticationClientHolder.set(new AuthenticationClient(AuthenticationClient.defaultCasUrl(), user.getName()));
		}
		int types = Factory.getInstance().getPublicTypes().size();
		if (GraphicsEnvironment.isHeadless())
		{
			System.err.println("Loaded " + source + " (" + MdRepository.getInstance().getEntities().size()
				+ " objects); " + types + " logical types registered. There is no display to show the console on"
				+ " (run it under xvfb-run).");
			System.exit(2);
		}
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				MainConsole console = new MainConsole(TITLE);
				console.initialize();
				console.setVisible(true);
			}
		});
	}

	// ----- the window ----- //

	private void initialize()
	{
		MdRepository repository = MdRepository.getInstance();
		String user = repository.getCurrentUser() == null ? "no user" : repository.getCurrentUser().getName();
		setTitle(TITLE + " - " + repository.getName() + " (" + user + ")");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		m_model = new FoldersTreeModel(Workspace.getUserContext());
		m_model.setNodeFactory(new ITreeNodeFactory()
		{
			public ITreeNode createNode(SimpleBrowseObject simpleObj)
			{
				return new ObjectNode(simpleObj);
			}
		});
		m_tree = new FoldersTree(m_model);
		m_tree.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				showPopup(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				showPopup(e);
			}
		});

		JMenu file = new JMenu("File");
		file.setMnemonic('F');
		file.add(new AbstractAction("Export Package...")
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				exportPackage();
			}
		});
		file.add(new AbstractAction("Import Package...")
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				importPackage();
			}
		});
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(file);
		setJMenuBar(menuBar);

		getContentPane().add(new JScrollPane(m_tree), BorderLayout.CENTER);
		setSize(new Dimension(520, 640));
		setLocationRelativeTo(null);

		MdFactory.getInstance().addMdFactoryListener(new MdFactoryListener()
		{
			public void mdObjectsDeleted(MdFactoryEvent event)
			{
				scheduleRefresh();
			}

			public void mdObjectsModified(MdFactoryEvent event)
			{
				scheduleRefresh();
			}
		});
	}

	/** The tree node of an object: for a registered public type it holds the logical object. */
	private static class ObjectNode extends SimpleBrowseObjectTreeNode
	{
		private static final long serialVersionUID = 1L;

		private transient TypeInterface m_type;
		private transient Root m_root;
		private transient LogicalObjectInterface m_lo;

		ObjectNode(SimpleBrowseObject object)
		{
			super(object);
			MdEntity entity = MdRepository.getInstance().getEntity(object.getID());
			TypeInterface type = entity == null || entity.isFolder() ? null
				: Factory.getInstance().findTypeInterface(object.getPublicType());
			if (type != null)
			{
				try
				{
					m_root = MdViews.getRemote(entity);
					m_lo = type.getObjectFactory().createItemFromMetadataObject(m_root);
					m_type = type;
					setIcon(m_lo.getIcon());
				}
				catch (Exception e)
				{
					m_lo = null;
					System.err.println("No logical object for " + entity.getPath() + ": " + e);
				}
			}
		}

		public String toString()
		{
			return m_lo != null && m_lo.getName() != null ? m_lo.getName() : super.toString();
		}
	}

	private ObjectNode[] getSelectedNodes()
	{
		List<ObjectNode> nodes = new ArrayList<ObjectNode>();
		TreePath[] paths = m_tree.getSelectionPaths();
		for (int i = 0; paths != null && i < paths.length; i++)
		{
			if (paths[i].getLastPathComponent() instanceof ObjectNode)
			{
				nodes.add((ObjectNode) paths[i].getLastPathComponent());
			}
		}
		return nodes.toArray(new ObjectNode[nodes.size()]);
	}

	// ----- context menu ----- //

	private void showPopup(MouseEvent e)
	{
		if (!e.isPopupTrigger())
		{
			return;
		}
		TreePath path = m_tree.getPathForLocation(e.getX(), e.getY());
		if (path == null)
		{
			return;
		}
		if (!m_tree.isPathSelected(path))
		{
			m_tree.setSelectionPath(path);
		}
		final ObjectNode[] nodes = getSelectedNodes();
		TypeInterface type = nodes.length > 0 ? nodes[0].m_type : null;
		for (int i = 0; i < nodes.length; i++)
		{
			if (nodes[i].m_lo == null)
			{
				return;
			}
			if (nodes[i].m_type != type)
			{
				type = null;
			}
		}
		if (nodes.length == 0)
		{
			return;
		}
		JPopupMenu menu = new JPopupMenu();
		Action[] actions = null;
		try
		{
			if (type != null)
			{
				ObjectFactoryInterface factory = type.getObjectFactory();
				if (nodes.length == 1)
				{
					actions = factory.getActions(nodes[0].m_lo, nodes[0].m_root, null);
				}
				else
				{
					LogicalObjectInterface[] los = new LogicalObjectInterface[nodes.length];
					Root[] roots = new Root[nodes.length];
					for (int i = 0; i < nodes.length; i++)
					{
						los[i] = nodes[i].m_lo;
						roots[i] = nodes[i].m_root;
					}
					actions = factory.getActions(los, roots, null);
				}
			}
		}
		catch (Exception ex)
		{
			UtilGui.displayExceptionError(ex);
		}
		for (int i = 0; actions != null && i < actions.length; i++)
		{
			if (actions[i] != null)
			{
				menu.add(actions[i]);
			}
		}
		if (menu.getComponentCount() > 0)
		{
			menu.addSeparator();
		}
		Action properties = new AbstractAction("Properties")
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent ev)
			{
				showProperties(nodes[0]);
			}
		};
		Action rename = new AbstractAction("Rename")
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent ev)
			{
				rename(nodes[0]);
			}
		};
		Action delete = new AbstractAction("Delete")
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent ev)
			{
				delete(nodes);
			}
		};
		properties.setEnabled(nodes.length == 1);
		rename.setEnabled(nodes.length == 1 && isAllowed(nodes, true));
		delete.setEnabled(isAllowed(nodes, false));
		menu.add(properties);
		menu.add(rename);
		menu.add(delete);
		menu.show(m_tree, e.getX(), e.getY());
	}

	/** Whether the logical objects allow renaming (or deleting). */
	private static boolean isAllowed(ObjectNode[] nodes, boolean bRename)
	{
		try
		{
			for (int i = 0; i < nodes.length; i++)
			{
				if (bRename ? !nodes[i].m_lo.isRenameAllowed() : !nodes[i].m_lo.isDeleteAllowed())
				{
					return false;
				}
			}
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/** The type's property tabs in a dialog; OK validates and stores the tabs, then calls their onParentOK. */
	private void showProperties(ObjectNode node)
	{
		List tabs;
		try
		{
			tabs = node.m_type.getObjectFactory().getPropertyTabs(node.m_lo, node.m_root, null);
		}
		catch (Exception e)
		{
			UtilGui.displayExceptionError(e);
			return;
		}
		final WATabbedPanel tabbedPanel = new WATabbedPanel();
		for (Object tab : tabs)
		{
			if (tab instanceof WAPropertyTab)
			{
				tabbedPanel.addTab((WAPropertyTab) tab);
			}
			else if (tab instanceof Component)
			{
				tabbedPanel.addTab(((Component) tab).getName(), (Component) tab);
			}
		}
		WAStandardDialog dialog = new WAStandardDialog(this, node.m_lo.getName() + " Properties", true)
		{
			protected boolean onOK()
			{
				WAPropertyTab[] all = tabbedPanel.getTabs();
				for (int i = 0; i < all.length; i++)
				{
					if (!all[i].validateData())
					{
						tabbedPanel.setSelectedComponent(all[i]);
						return false;
					}
				}
				try
				{
					for (int i = 0; i < all.length; i++)
					{
						if (all[i].hasBeenShown() && !all[i].doDataExchange(true))
						{
							return false;
						}
					}
				}
				catch (Exception e)
				{
					UtilGui.displayExceptionError(e);
					return false;
				}
				for (int i = 0; i < all.length; i++)
				{
					all[i].onParentOK();
				}
				return true;
			}
		};
		dialog.getMainPanel().setLayout(new BorderLayout());
		dialog.getMainPanel().add(tabbedPanel, BorderLayout.CENTER);
		dialog.setResizable(true);
		dialog.show();
		refreshTree();
	}

	private void rename(ObjectNode node)
	{
		String name = TextInputDialog.showInputDialog(this, "Rename", "Type a new name", 60, node.m_lo.getName());
		if (name == null)
		{
			return;
		}
		try
		{
			node.m_lo.rename(name.trim(), USER_INTERACTION);
		}
		catch (Exception e)
		{
			UtilGui.displayExceptionError(e);
		}
		refreshTree();
	}

	private void delete(ObjectNode[] nodes)
	{
		String what = nodes.length == 1 ? nodes[0].m_lo.getName() : "the " + nodes.length + " selected objects";
		if (JOptionPane.showConfirmDialog(this, "Delete " + what + "?", "Delete", JOptionPane.YES_NO_OPTION,
			JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
		{
			return;
		}
		for (int i = 0; i < nodes.length; i++)
		{
			try
			{
				nodes[i].m_lo.delete(USER_INTERACTION);
			}
			catch (Exception e)
			{
				UtilGui.displayExceptionError(e);
			}
		}
		refreshTree();
	}

	// ----- File menu: packages ----- //

	private void exportPackage()
	{
		List<String> ids = new ArrayList<String>();
		ObjectNode[] nodes = getSelectedNodes();
		for (int i = 0; i < nodes.length; i++)
		{
			if (!nodes[i].getSimpleBrowseObject().isAFolder())
			{
				ids.add(nodes[i].getSimpleBrowseObject().getID());
			}
		}
		if (ids.isEmpty())
		{
			UtilGui.displayInformation("Select the objects to export in the tree.");
			return;
		}
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Export Package");
		chooser.setSelectedFile(new File("package.zip"));
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		ExportOperation operation = new ExportOperation();
		int rc = 8;
		try
		{
			rc = operation.export(ids, chooser.getSelectedFile());
		}
		catch (Exception e)
		{
			if (operation.getLogger().getReturnCode() < 8)
			{
				operation.getLogger().error("The export failed: " + e.getMessage());
			}
		}
		showLog("Export Package", operation, rc);
	}

	private void importPackage()
	{
		ObjectNode[] nodes = getSelectedNodes();
		MdEntity folder = nodes.length == 1 ? MdRepository.getInstance().getEntity(nodes[0].getSimpleBrowseObject().getID())
			: null;
		if (folder != null && !folder.isFolder())
		{
			folder = folder.getFolder();
		}
		if (folder == null)
		{
			UtilGui.displayInformation("Select the folder to import into in the tree.");
			return;
		}
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Import Package into " + folder.getPath());
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		ImportOperation operation;
		try
		{
			operation = new ImportOperation(chooser.getSelectedFile(), folder.getPath());
		}
		catch (IOException e)
		{
			UtilGui.displayExceptionError(e);
			return;
		}
		int rc = 8;
		try
		{
			List<JComponent> pages = new ArrayList<JComponent>();
			StringBuilder summary = new StringBuilder("Package: " + chooser.getSelectedFile() + "\nTarget folder: "
				+ folder.getPath() + "\n\n");
			for (Object o : operation.createImportItems())
			{
				ImportItemInterface item = (ImportItemInterface) o;
				summary.append(item.getName()).append(" (").append(item.getTypeInterface().getDisplayType())
					.append(item.getImportState() == ImportItemInterface.STATE_REPLACE ? "): replaces the object there\n"
						: "): new\n");
			}
			JTextArea text = new JTextArea(summary.toString(), 12, 60);
			text.setEditable(false);
			JScrollPane summaryPage = new JScrollPane(text);
			summaryPage.setName("Objects to import");
			pages.add(summaryPage);
			for (SubstitutionTypeInterface type : operation.getSubstitutionTypes())
			{
				if (!operation.getSubstitutions(type).isEmpty())
				{
					pages.add(operation.createSubstitutionPanel(type));
				}
			}
			for (ConnectionTypeInterface type : operation.getConnectionTypes())
			{
				if (type.getSourceConnections() != null && !type.getSourceConnections().isEmpty())
				{
					pages.add(operation.createConnectionPanel(type));
				}
			}
			if (!runWizard("Import Package", pages))
			{
				return;
			}
			rc = operation.importPackage();
		}
		catch (Exception e)
		{
			if (operation.getLogger().getReturnCode() < 8)
			{
				operation.getLogger().error("The import failed: " + e.getMessage());
			}
		}
		showLog("Import Package", operation, rc);
		scheduleRefresh();
	}

	/** Shows the pages one after the other (Back, Next, Finish on the last one, Cancel); true on Finish. */
	private boolean runWizard(String title, final List<JComponent> pages)
	{
		final JDialog dialog = new JDialog(this, title, true);
		final CardLayout cards = new CardLayout();
		final JPanel body = new JPanel(cards);
		final JLabel heading = new JLabel();
		final JButton back = new JButton("< Back");
		final JButton next = new JButton("Next >");
		final JButton finish = new JButton("Finish");
		JButton cancel = new JButton("Cancel");
		final int[] current = {0};
		final boolean[] finished = {false};
		final List<JComponent> populated = new ArrayList<JComponent>();
		for (int i = 0; i < pages.size(); i++)
		{
			body.add(pages.get(i), String.valueOf(i));
		}
		final Runnable showPage = new Runnable()
		{
			public void run()
			{
				JComponent page = pages.get(current[0]);
				String pageTitle = page.getName();
				if (page instanceof AbstractPromptingPanel)
				{
					pageTitle = ((AbstractPromptingPanel) page).getPanelTitle();
				}
				else if (page instanceof AbstractSubstitutionPanel)
				{
					pageTitle = ((AbstractSubstitutionPanel) page).getPanelTitle();
				}
				if (!populated.contains(page))
				{
					populated.add(page);
					if (page instanceof AbstractPromptingPanel)
					{
						((AbstractPromptingPanel) page).populatePanel();
					}
					else if (page instanceof AbstractSubstitutionPanel)
					{
						((AbstractSubstitutionPanel) page).populatePanel();
					}
				}
				heading.setText("Step " + (current[0] + 1) + " of " + pages.size() + ": " + pageTitle);
				cards.show(body, String.valueOf(current[0]));
				back.setEnabled(current[0] > 0);
				next.setEnabled(current[0] < pages.size() - 1);
				finish.setEnabled(current[0] == pages.size() - 1);
			}
		};
		AbstractAction move = new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				JComponent page = pages.get(current[0]);
				if (e.getSource() != back)
				{
					boolean bValid = page instanceof AbstractPromptingPanel ? ((AbstractPromptingPanel) page).validateData()
						: !(page instanceof AbstractSubstitutionPanel) || ((AbstractSubstitutionPanel) page).validateData();
					if (!bValid)
					{
						return;
					}
				}
				if (e.getSource() == finish)
				{
					finished[0] = true;
					dialog.dispose();
					return;
				}
				current[0] += e.getSource() == back ? -1 : 1;
				showPage.run();
			}
		};
		back.addActionListener(move);
		next.addActionListener(move);
		finish.addActionListener(move);
		cancel.addActionListener(new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				dialog.dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(back);
		buttons.add(next);
		buttons.add(finish);
		buttons.add(cancel);
		heading.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
		body.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(heading, BorderLayout.NORTH);
		content.add(body, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		dialog.setContentPane(content);
		showPage.run();
		dialog.pack();
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
		return finished[0];
	}

	/** The operation's log, with its return code, in a dialog. */
	private void showLog(String title, PromotionOperation operation, int rc)
	{
		rc = Math.max(rc, operation.getLogger().getReturnCode());
		JTextArea text = new JTextArea(operation.getLogger().getText(), 20, 90);
		text.setEditable(false);
		JPanel panel = new JPanel(new BorderLayout(0, 6));
		panel.add(new JLabel(rc >= 8 ? "The operation failed (return code " + rc + ")."
			: "The operation completed (return code " + rc + ")."), BorderLayout.NORTH);
		panel.add(new JScrollPane(text), BorderLayout.CENTER);
		JOptionPane.showMessageDialog(this, panel, title + " - Log", rc >= 8 ? JOptionPane.ERROR_MESSAGE
			: rc > 0 ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE);
	}

	// ----- refresh on the metadata factory's events ----- //

	private synchronized void scheduleRefresh()
	{
		if (m_bRefreshPending)
		{
			return;
		}
		m_bRefreshPending = true;
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				synchronized (MainConsole.this)
				{
					m_bRefreshPending = false;
				}
				refreshTree();
			}
		});
	}

	/** Reloads the tree, keeping the expanded folders and the selection. */
	private void refreshTree()
	{
		List<String> expanded = new ArrayList<String>();
		Enumeration<TreePath> paths = m_tree.getExpandedDescendants(new TreePath(m_model.getRoot()));
		while (paths != null && paths.hasMoreElements())
		{
			Object node = paths.nextElement().getLastPathComponent();
			if (node instanceof DataTreeNode && ((DataTreeNode) node).getData() instanceof SimpleObject)
			{
				expanded.add(((SimpleObject) ((DataTreeNode) node).getData()).getID());
			}
		}
		Object[] selected = m_tree.getSelectedObjects();
		m_model.refresh();
		for (String id : expanded)
		{
			for (Object node : m_model.findNodes(id))
			{
				m_tree.expandPath(new TreePath(((DataTreeNode) node).getPath()));
			}
		}
		SimpleObject[] objects = new SimpleObject[selected.length];
		for (int i = 0; i < selected.length; i++)
		{
			objects[i] = (SimpleObject) selected[i];
		}
		m_tree.selectObjects(objects);
	}
}
