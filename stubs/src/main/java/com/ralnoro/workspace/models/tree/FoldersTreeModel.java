/*
 * Stand-in for the management console's workspace (stubs/): the folders tree model: the repository's
 * root folders, folders' members below them, and below objects what the additional hierarchy model gives.
 */
package com.ralnoro.workspace.models.tree;

import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.models.ISimpleObjectHierarchyModel;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;

import java.util.ArrayList;
import java.util.List;

public class FoldersTreeModel extends AbstractDataTreeModel
{
	private static final long serialVersionUID = 1L;

	public FoldersTreeModel(UserContextInterface userContext)
	{
		super(userContext);
	}

	protected String getRootLabel()
	{
		return "Folders";
	}

	/** Sets the model giving the children of objects (e.g. cells below campaigns). */
	public void setAdditionalHierarchyModel(ISimpleObjectHierarchyModel model)
	{
		setHierarchyModel(model);
	}

	protected List<SimpleObject> getChildObjects(DataTreeNode parent)
	{
		MdRepository repository = MdRepository.getInstance();
		Object data = parent.getData();
		if (!(data instanceof SimpleObject))
		{
			return toSimpleObjects(repository.getRootFolders());
		}
		if (data instanceof SimpleBrowseObject && ((SimpleBrowseObject) data).isAFolder())
		{
			MdEntity folder = repository.getEntity(((SimpleObject) data).getID());
			if (folder != null)
			{
				return toSimpleObjects(folder.getMembers());
			}
		}
		return new ArrayList<SimpleObject>();
	}
}
