/*
 * Logical object for a business context stored as a metadata Group, reaching the repository
 * through a cached MABusinessContextIOInterface smart object. Most operations call getSmartObject
 * first, which fetches that object by this object's ID on first use and reuses it afterwards.
 * Delete, rename and description updates go through the smart object, and ApplicationException and
 * ServiceException are turned into LogicalTypeException for callers. A debugging helper loads the
 * business context data object, corrects its information map URL and saves it only when the URL
 * changes.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.businesscontext;

import com.ralnoro.analytics.crm.bctx.client.BusinessContextDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILockableLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOHelper;
import com.ralnoro.analytics.crm.persistence.metadata.MABusinessContextIOInterface;
import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.MemberInterface;
import com.ralnoro.metadata.logical.OperationUserInteractionInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.logical.visuals.UtilGui;
import com.ralnoro.metadata.promotion.PromotionUtil;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.MetadataServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;

import javax.swing.Icon;

public class CIBusinessContextLogicalObject extends CILockableLogicalObject implements MemberInterface
{
	Icon _icon = null;
	/**
	 * Cache for getSmartObject; once set it is never cleared, so later calls keep using the first
	 * smart object fetched.
	 */
	MABusinessContextIOInterface _mi = null;

	public CIBusinessContextLogicalObject(Group theBCGroup, TypeInterface theType, Factory factory) throws RemoteException
	{
		super(theBCGroup, theType, factory);
		// Accepts usage versions from 0.0 up to 1.0, as set in ObjectFactory's static block.
		setCompatibility(ObjectFactory.OLDEST_VERSION, ObjectFactory.CURRENT_VERSION);
	}

	@Override
	public Icon getDefaultIcon()
	{
		return getTypeInterface().getIcon(1);
	}

	/**
	 * Fetches the smart object as type Group by this object's ID and stores it in _mi;
	 * ServiceException and RemoteException are both rethrown as ApplicationException.
	 */
	@Override
	public MetadataInterface getSmartObject() throws ApplicationException
	{
		if (null != _mi)
		{
			return _mi;
		}
		try
		{
			Factory factory = getFactory();
			MetadataServerInterface msi = factory.getMetadataServerInterface();
			String id = getID();
			_mi = (MABusinessContextIOInterface)PromotionUtil.getSmartObject(msi, id, "Group");
		}
		catch (ServiceException e)
		{
            throw new ApplicationException(e);
		}
		catch (RemoteException e)
		{
            throw new ApplicationException(e);
		}
		return _mi;
	}

	private MetadataInterface getSmartObject(String id) throws ApplicationException
	{
		MetadataInterface mi = null;
		try
		{
			Factory factory = getFactory();
			MetadataServerInterface msi = factory.getMetadataServerInterface();
			mi = (MABusinessContextIOInterface)PromotionUtil.getSmartObject(msi, id, "Group");
		}
		catch (ServiceException e)
		{
            throw new ApplicationException(e);
		}
		catch (RemoteException e)
		{
            throw new ApplicationException(e);
		}
		return mi;

	}

	public boolean delete(OperationUserInteractionInterface userInterface) throws RemoteException, LogicalTypeException
	{
		if (!isCompatible())
		{
			throw new LogicalTypeException(getNotCompatibleMessage());
		}

		if (!isDeleteAllowed())
		{
			throw new LogicalTypeException(getNotDeletableMessage());
		}

		try
		{
			// Checks run in order: compatibility, local delete permission, then the server side; a
			// locked business context or one the server refuses to delete raises one shared
			// message and nothing is deleted.
			MABusinessContextIOInterface maBC = (MABusinessContextIOInterface) getSmartObject();
			boolean lockedForUpdate = maBC.isLocked();
			if (lockedForUpdate || !maBC.isDeleteAllowed())
			{
				// either checked out or not empty!!
				throw new LogicalTypeException(CILogicalObjectResources.getResource("CIGEN.BCInUseOrNotEmpty.txt"));
			}
			maBC.delete();
			return true;
		}
		catch (ServiceException e)
		{
			throw new LogicalTypeException(e);
		}
		catch (ApplicationException e)
		{
			throw new LogicalTypeException(e);
		}
	}

	/*
	 * Rename the object.
	 */
	public void rename(String newName) throws LogicalTypeException, RemoteException
	{
		try
		{
			MABusinessContextIOInterface maBC = (MABusinessContextIOInterface) getSmartObject();
			String existingName = maBC.getName();
			// Skips the server call when the name is unchanged; a null newName throws
			// NullPointerException.
			if (!newName.equals(existingName))
			{
				maBC.rename(newName);
			}
		}
		catch (ApplicationException e)
		{
			throw new LogicalTypeException(e);
		}
	}

	@Override
	public void rename(String name, OperationUserInteractionInterface deleteInterface) throws LogicalTypeException, RemoteException
	{
		// A rename that is not allowed raises UnsupportedOperationException rather than
		// LogicalTypeException.
		if (!this.isRenameAllowed())
		{
			throw new UnsupportedOperationException("Logic error - this object does not support renaming");
		}

		rename(name);
	}

	/**
	 * Unlike rename, sets the name and calls update even when the name is unchanged.
	 */
	public void setName(String name) throws ApplicationException
	{
		try
		{
			MetadataInterface mi = this.getSmartObject();
			mi.setName(name);
			mi.update();
		}
		catch (RemoteException e)
		{
			throw new ApplicationException(e);
		}
		catch (ServiceException e)
		{
			throw new ApplicationException(e);
		}
	}

	public void setDescription(String newDescription) throws LogicalTypeException, RemoteException
	{
		try
		{
			MABusinessContextIOInterface mabcIO = (MABusinessContextIOInterface) getSmartObject();
			String existingDescription = mabcIO.getDescription();
			// Updates only when the text differs, but the refresh from the repository entity runs
			// either way; a null newDescription throws NullPointerException.
			if (!newDescription.equals(existingDescription))
			{
				mabcIO.updateDescription(newDescription);
			}
			refresh((Group) mabcIO.getRepositoryEntity());
		}
		catch (ApplicationException e)
		{
			throw new LogicalTypeException(e);
		}
	}

	@Override
 	protected String getMAVersion() throws ApplicationException, RemoteException
	{
		MABusinessContextIOInterface maBC = (MABusinessContextIOInterface) getSmartObject();
		return maBC.loadBusinessContextDO().getVersionNumber();
	}

	@Override
	public void utilCorrectInfoMapURL()
	{
		try
		{
			MABusinessContextIOInterface maBC = (MABusinessContextIOInterface) getSmartObject();
			BusinessContextDO bc = maBC.loadBusinessContextDO();
			boolean fixed = false;

			if (null != bc && (null != bc.getInformationMapUrl()))
			{
				String url = LOHelper.utilCorrectInfoMapURL(bc.getInformationMapUrl());
				// Compares references, so a save happens only when LOHelper returns a different
				// String instance from the stored URL; otherwise, or when there is no data object
				// or URL, the user sees No Action Taken.
				if (url != bc.getInformationMapUrl())
				{
					bc.setInformationMapUrl(url.toString());
					maBC.saveObject(bc);
					UtilGui.displayWarning("Corrected BC: " + bc.getName());
					fixed = true;
				}
			}

			if (!fixed)
			{
				UtilGui.displayWarning("No Action Taken");
			}
		}
		catch (Exception e)
		{
			// Any exception, including a failed save, is shown in a dialog and not rethrown.
			UtilGui.displayExceptionError(e);
		}
	}
}
