/*
 * Stand-in for the management console's workspace (stubs/): the base of the console's tree models over
 * the repository (metadata.remote.MdRepository, the one in-memory repository): nodes are loaded on
 * demand, filtered by the node filter, ordered by the node comparator; objects handled by the hierarchy
 * model get their children from it. Objects the user may not read (ReadMetadata) are not shown.
 */
package com.ralnoro.workspace.models.tree;

import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.MdUser;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.models.ISimpleObjectFilter;
import com.ralnoro.workspace.models.ISimpleObjectHierarchyModel;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleBrowseObjectImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public abstract class AbstractDataTreeModel extends DefaultTreeModel implements ITreeModel
{
	private static final long serialVersionUID = 1L;

	/** Accepts every object. */
	protected static final ISimpleObjectFilter ACCEPT_ALL = new ISimpleObjectFilter()
	{
		public boolean accept(SimpleObject simpleObject)
		{
			return true;
		}
	};

	protected final transient UserContextInterface m_userContext;
	protected ISimpleObjectFilter m_nodeFilter = ACCEPT_ALL;
	protected Comparator m_nodeComparator = new TreeNodeComparator();
	protected ITreeNodeFactory m_nodeFactory;
	protected ISimpleObjectHierarchyModel m_hierarchyModel;
	private boolean m_bLoaded;

	protected AbstractDataTreeModel(UserContextInterface userContext)
	{
		super(null, true);
		m_userContext = userContext;
	}

	/** The label of the (hidden) root node. */
	protected abstract String getRootLabel();

	/** The objects shown below the node: for the root its top level, else e.g. a folder's members. */
	protected abstract List<SimpleObject> getChildObjects(DataTreeNode parent);

	public UserContextInterface getUserContext()
	{
		return m_userContext;
	}

	public Object getRoot()
	{
		if (!m_bLoaded)
		{
			m_bLoaded = true;
			root = createRootNode();
		}
		return root;
	}

	public void setRoot(TreeNode newRoot)
	{
		m_bLoaded = true;
		super.setRoot(newRoot);
	}

	public void refresh()
	{
		setRoot(createRootNode());
	}

	/** Reloads the tree if it is shown already (after a filter, order or hierarchy change). */
	protected void reloadIfLoaded()
	{
		if (m_bLoaded)
		{
			refresh();
		}
	}

	protected DataTreeNode createRootNode()
	{
		DataTreeNode rootNode = new DataTreeNode(getRootLabel(), "Root", true);
		rootNode.setTreeModel(this);
		return rootNode;
	}

	public void setNodeFilter(ISimpleObjectFilter filter)
	{
		m_nodeFilter = filter == null ? ACCEPT_ALL : filter;
		reloadIfLoaded();
	}

	public ISimpleObjectFilter getNodeFilter()
	{
		return m_nodeFilter;
	}

	public void setNodeComparator(Comparator comparator)
	{
		m_nodeComparator = comparator;
		reloadIfLoaded();
	}

	public Comparator getNodeComparator()
	{
		return m_nodeComparator;
	}

	public void setNodeFactory(ITreeNodeFactory factory)
	{
		m_nodeFactory = factory;
		reloadIfLoaded();
	}

	public ITreeNodeFactory getNodeFactory()
	{
		return m_nodeFactory;
	}

	public void setHierarchyModel(ISimpleObjectHierarchyModel model)
	{
		m_hierarchyModel = model;
		reloadIfLoaded();
	}

	public ISimpleObjectHierarchyModel getHierarchyModel()
	{
		return m_hierarchyModel;
	}

	/**
	 * Loads the children of the node: the child objects, plus the hierarchy model's children of an
	 * object, that the node filter accepts, in the comparator's order.
	 */
	protected void loadChildren(DataTreeNode parent)
	{
		List<SimpleObject> objects = new ArrayList<SimpleObject>(getChildObjects(parent));
		Object data = parent.getData();
		if (data instanceof SimpleObject && m_hierarchyModel != null
			&& m_hierarchyModel.isHandled(((SimpleObject) data).getPublicType()))
		{
			objects.addAll(Arrays.asList(m_hierarchyModel.getChildren((SimpleObject) data)));
		}
		addObjectNodes(parent, objects);
	}

	protected void addObjectNodes(DataTreeNode parent, List<? extends SimpleObject> objects)
	{
		List<MutableTreeNode> nodes = new ArrayList<MutableTreeNode>();
		for (SimpleObject object : objects)
		{
			if (object != null && m_nodeFilter.accept(object))
			{
				nodes.add(createNode(object));
			}
		}
		if (m_nodeComparator != null)
		{
			Collections.sort(nodes, m_nodeComparator);
		}
		for (MutableTreeNode node : nodes)
		{
			parent.add(node);
		}
	}

	/** Creates the node of an object, through the node factory when there is one. */
	protected MutableTreeNode createNode(SimpleObject object)
	{
		boolean bContainer = isContainer(object);
		MutableTreeNode node;
		if (object instanceof SimpleBrowseObject)
		{
			node = m_nodeFactory != null ? m_nodeFactory.createNode((SimpleBrowseObject) object)
				: new SimpleBrowseObjectTreeNode((SimpleBrowseObject) object);
		}
		else
		{
			node = new DataTreeNode(object, null, bContainer);
		}
		if (node instanceof DataTreeNode)
		{
			DataTreeNode dataNode = (DataTreeNode) node;
			dataNode.setAllowsChildren(bContainer);
			dataNode.setTreeModel(this);
		}
		return node;
	}

	/** Whether the object's node may have children: folders and the hierarchy model's parents. */
	protected boolean isContainer(SimpleObject object)
	{
		if (object instanceof SimpleBrowseObject && ((SimpleBrowseObject) object).isAFolder())
		{
			return true;
		}
		return m_hierarchyModel != null && m_hierarchyModel.isHandled(object.getPublicType())
			&& m_hierarchyModel.areChildrenAllowed(object);
	}

	/**
	 * The nodes of the object with this id; folders (and nodes whose children are loaded already) are
	 * searched, objects' hierarchy children are not loaded for it.
	 */
	public List findNodes(String id)
	{
		List<IDataTreeNode> found = new ArrayList<IDataTreeNode>();
		Object rootNode = getRoot();
		if (rootNode instanceof TreeNode)
		{
			findNodes((TreeNode) rootNode, id, found);
		}
		return found;
	}

	private void findNodes(TreeNode node, String id, List<IDataTreeNode> found)
	{
		if (node instanceof IDataTreeNode)
		{
			Object data = ((IDataTreeNode) node).getData();
			if (data instanceof SimpleObject && id != null && id.equals(((SimpleObject) data).getID()))
			{
				found.add((IDataTreeNode) node);
			}
			if (node instanceof DataTreeNode)
			{
				DataTreeNode dataNode = (DataTreeNode) node;
				boolean bSearch = dataNode.isChildrenLoaded() || !(data instanceof SimpleObject)
					|| (data instanceof SimpleBrowseObject && ((SimpleBrowseObject) data).isAFolder());
				if (!bSearch)
				{
					return;
				}
			}
		}
		Enumeration children = node.children();
		while (children.hasMoreElements())
		{
			findNodes((TreeNode) children.nextElement(), id, found);
		}
	}

	/**
	 * The nodes of the object; when it has none yet, its parents in the hierarchy model are found
	 * (the same way) and expanded.
	 */
	public List findOrRevealNodes(SimpleObject object)
	{
		return findOrRevealNodes(object, 0);
	}

	private List findOrRevealNodes(SimpleObject object, int depth)
	{
		List found = findNodes(object.getID());
		if (found.isEmpty() && m_hierarchyModel != null && depth < 16)
		{
			SimpleBrowseObject[] parents = m_hierarchyModel.getParents(object);
			for (int i = 0; i < parents.length; i++)
			{
				List parentNodes = findOrRevealNodes(parents[i], depth + 1);
				for (Object parentNode : parentNodes)
				{
					Enumeration children = ((IDataTreeNode) parentNode).children();
					while (children.hasMoreElements())
					{
						Object child = children.nextElement();
						if (child instanceof IDataTreeNode && ((IDataTreeNode) child).getData() instanceof SimpleObject
							&& object.getID().equals(((SimpleObject) ((IDataTreeNode) child).getData()).getID()))
						{
							found.add(child);
						}
					}
				}
			}
		}
		return found;
	}

	// ----- repository access ----- //

	/** The signed-in user of the model's user context (else the repository's current user). */
	protected MdUser getUser()
	{
		MdRepository repository = MdRepository.getInstance();
		try
		{
			MdUser user = m_userContext == null ? null : repository.getUser(m_userContext.getName());
			if (user != null)
			{
				return user;
			}
		}
		catch (Exception e)
		{
			// fall back to the console's user
		}
		return repository.getCurrentUser();
	}

	/** The server the objects' browse views come from (the user's metadata server). */
	protected ServerInterface getServer()
	{
		try
		{
			return m_userContext == null ? null : m_userContext.getAuthServer();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/** Whether the user may see the object. */
	protected boolean isVisible(MdEntity entity, MdUser user)
	{
		return !entity.isDeleted() && entity.isAuthorized(user, "ReadMetadata");
	}

	/** The simple object of a repository entity. */
	protected SimpleObject toSimpleObject(MdEntity entity, ServerInterface server)
	{
		String publicType = entity.getPublicType();
		if (publicType == null)
		{
			publicType = entity.isFolder() ? "Folder" : entity.getMetadataType();
		}
		return new SimpleBrowseObjectImpl(entity.getName(), entity.getId(), entity.getMetadataType(), publicType, server);
	}

	/** The simple objects of the entities the user may see. */
	protected List<SimpleObject> toSimpleObjects(List<MdEntity> entities)
	{
		List<SimpleObject> objects = new ArrayList<SimpleObject>();
		MdUser user = getUser();
		ServerInterface server = getServer();
		for (MdEntity entity : entities)
		{
			if (isVisible(entity, user))
			{
				objects.add(toSimpleObject(entity, server));
			}
		}
		return objects;
	}
}
