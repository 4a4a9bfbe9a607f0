/*
 * Stand-in for the management console's workspace (stubs/): the inventory tree model: one category
 * node per public type that the category filter accepts, holding the repository's objects of that
 * type; below objects what the hierarchy model gives.
 */
package com.ralnoro.workspace.models.tree;

import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.models.IPublicTypeFilter;
import com.ralnoro.workspace.models.SimpleObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class InventoryTreeModel extends AbstractDataTreeModel
{
	private static final long serialVersionUID = 1L;

	private IPublicTypeFilter m_categoryFilter;

	public InventoryTreeModel(UserContextInterface userContext)
	{
		super(userContext);
	}

	protected String getRootLabel()
	{
		return "Inventory";
	}

	/** Sets the filter deciding which public types get a category (null shows all). */
	public void setCategoryFilter(IPublicTypeFilter filter)
	{
		m_categoryFilter = filter;
		reloadIfLoaded();
	}

	public IPublicTypeFilter getCategoryFilter()
	{
		return m_categoryFilter;
	}

	protected void loadChildren(DataTreeNode parent)
	{
		if (parent.getParent() != null || parent.getData() instanceof SimpleObject)
		{
			super.loadChildren(parent);
			return;
		}
		Set<String> publicTypes = new TreeSet<String>();
		for (SimpleObject object : toSimpleObjects(MdRepository.getInstance().getEntities()))
		{
			if (m_categoryFilter == null || m_categoryFilter.accept(object.getPublicType()))
			{
				publicTypes.add(object.getPublicType());
			}
		}
		for (String publicType : publicTypes)
		{
			DataTreeNode category = new DataTreeNode(publicType, "Category", true);
			category.setTreeModel(this);
			parent.add(category);
		}
	}

	protected List<SimpleObject> getChildObjects(DataTreeNode parent)
	{
		List<SimpleObject> objects = new ArrayList<SimpleObject>();
		if (!"Category".equals(parent.getType()))
		{
			return objects;
		}
		String publicType = String.valueOf(parent.getData());
		List<MdEntity> entities = new ArrayList<MdEntity>();
		for (MdEntity entity : MdRepository.getInstance().getEntities())
		{
			String entityType = entity.getPublicType() != null ? entity.getPublicType()
				: (entity.isFolder() ? "Folder" : entity.getMetadataType());
			if (publicType.equals(entityType))
			{
				entities.add(entity);
			}
		}
		return toSimpleObjects(entities);
	}
}
