package com.ralnoro.analytics.crm.persistence.logicalobject.task;

import com.ralnoro.analytics.crm.custdata.client.CalculatedItemManagerFactory;
import com.ralnoro.analytics.crm.custdata.client.CalculatedItemManagerInterface;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.CILogicalObjectResources;
import com.ralnoro.analytics.crm.persistence.logicalobject.campaign.CICampaignImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.treatmentcampaignset.CITreatmentCampaignSetImportListener;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.CIPromotionLog;
import com.ralnoro.analytics.crm.security.client.MAUser;
import com.ralnoro.analytics.crm.security.client.SecurityManagerFactory;
import com.ralnoro.analytics.crm.security.client.SecurityManagerInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.services.TransportException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A singleton class that guides the order of import/deployment. It collects {@code OrderedContentImporter}
 * instances and then fires them in an ordered sequence.
 *
 */
public class OrderedContentImportManager 
{
	// PRIORITY values are in ascending order to make sure the priorities work.  
	public static final int PRIORITY_REPORTEXPORT = 10;
	/**
	 * Importers run from the lowest value to the highest, so a type that depends on another must
	 * get a larger number. Each value must be unique. Keys compare by priority alone, so a second
	 * registration at the same number replaces the first, whatever its public type.
	 */
	public static final int PRIORITY_SEEDLIST = 20;
	public static final int PRIORITY_EXPORTDEFINITION = 30;
	public static final int PRIORITY_RESPONSEDEFINITION = 35;
	public static final int PRIORITY_COMMUNICATIONDEFINITION = 40;
	public static final int PRIORITY_REPLYDEFINITION = 45;
	public static final int PRIORITY_DECISIONPROCESS = 47;
	public static final int PRIORITY_CAMPAIGN = 50;
	public static final int PRIORITY_SELECTIONCAMPAIGN = 60;
	public static final int PRIORITY_DECISIONCAMPAIGN = 70;
	public static final int PRIORITY_DECISIONTREATMENTCAMPAIGN = 80;
	public static final int PRIORITY_DIAGRAM = 90;
	public static final int PRIORITY_CAMPAIGN_GROUP = 100;
	public static final int PRIORITY_TMT_CAMPAIGN_SET = 110;

	// The key for the map pairs the public type associated with the object (e.g., CIDiagram, CICommDef) with its priority
	private final Map<PriorityKey,OrderedContentImporter> _priorityToImporter = new TreeMap<PriorityKey,OrderedContentImporter>();
	/**
	 * This flag is set at the start of run(), not the end, so a run that fails or throws still
	 * counts as executed. The manager is a shared singleton, so reset() must be called before
	 * another import can run it.
	 */
	private boolean executed = false;

	/**
	 * Singleton instance.
	 */
	private static final OrderedContentImportManager instance = new OrderedContentImportManager();

	/**
	 * Obtain the singleton instance for the registry.
	 * The manager should publicize this instance and make available various such that 
	 * importers can register themselves.
	 * @return Singleton instance.
	 */
	public static OrderedContentImportManager getInstance()
	{
		return OrderedContentImportManager.instance;
	}

	/**
	 * <p>Hidden constructor.</p>
	 */
	private OrderedContentImportManager()
	{
	}

	/**
	 * Determines if this task has been executed.
	 * @return {@code true} if manager has been executed; {@code false} otherwise.
	 */
	public boolean isExecuted()
	{
		return this.executed;
	}

	/**
	 * Reset the manager to an unexecuted state.
	 */
	public void reset()
	{
		this.executed = false;
	}

	/**
	 * Once the collector is loaded with the objects to be imported, this method can be called
	 * to run the activities registered by the various importers in the proper order.
	 * @param operation The ImportOperation that is underway.
	 * @return 0 if no errors; 8 if errors
	 */
	public int run(ImportOperationInterface operation)
	{
		// Guard against running twice.
		if(this.isExecuted())
		{
			// A repeat call does nothing and reports 0, not the earlier run's result.
			return 0;
		}

		this.executed = true;
		int retVal = 0;

		// Walk through the ordered priority to importers. Pull the correct entry from the map (using the publicType)
		// and run the import method (importOrderedContent()).
		for(Map.Entry<PriorityKey,OrderedContentImporter> entry : this._priorityToImporter.entrySet())
		{
			// Key is the public type of the related content
			String publicType = entry.getKey().getPublicType();

			List<Object> targets = operation.getPromotionItems(publicType);
			// Importers with no items of their type are skipped, so importOrderedContent never
			// receives a null or empty list.
			if(null == targets || targets.isEmpty())
			{
				continue;
			}

			try
			{
				// Return codes are combined with OR. For example, 0 then 4 gives 4, and any 8 sets
				// the error bit.
				retVal |= entry.getValue().importOrderedContent(operation,targets,entry.getKey().getPriority());
			}
			catch(TransportException te)
			{
				// An exception replaces the combined code with 8, and the loop goes on with the
				// next importer.
				retVal = handleExceptionInRun(operation,te);
			}
			catch(Exception e)
			{
				retVal = handleExceptionInRun(operation,e);
			}
		}

		List<Object> itemsWarned = new ArrayList<Object>();
		
		// Prevent deployment/setting of automatic deployment if errors have been generated
		if(retVal != 8)
		{
			// Run all Automatic Deployment processing after IM objects are deployed
			List<Object> targets = operation.getPromotionItems("CICampaign_Decision");
			if(null == targets || targets.isEmpty())
			{
				// No decision campaigns, do nothing
			}
			else 
			{
				try
				{
					// The lookup matches on priority only, so the type string has no effect on
					// which importer is found. If nothing is registered, the instanceof check also
					// skips the step, since null is never an instance.
					OrderedContentImporter contentImporter = this._priorityToImporter.get(new PriorityKey
							("CICampaign_Decision",PRIORITY_DECISIONCAMPAIGN));
					if(contentImporter instanceof CICampaignImportListener)
					{
						retVal |= ((CICampaignImportListener)contentImporter).autoMarkForDeployment
								(operation,targets,PRIORITY_DECISIONCAMPAIGN,itemsWarned,false);
					}
				}
				catch(Exception e)
				{
					retVal = handleExceptionInRun(operation,e);
				}
				
			}

			if(retVal != 8)
			{
				targets = operation.getPromotionItems("CICampaign_DecisionTreatment");
				if(null == targets || targets.isEmpty())
				{
					// No decision treatment campaigns, do nothing
				}
				else 
				{
					try
					{
						OrderedContentImporter contentImporter = this._priorityToImporter.get(new PriorityKey
								("CICampaign_DecisionTreatment",
										PRIORITY_DECISIONTREATMENTCAMPAIGN));
						if(contentImporter instanceof CICampaignImportListener)
						{
							retVal |= ((CICampaignImportListener)contentImporter).autoMarkForDeployment
									(operation,targets,PRIORITY_DECISIONCAMPAIGN,null,false);
						}
					}
					catch(Exception e)
					{
						retVal = handleExceptionInRun(operation,e);
					}
				}
			}
			
			// If TreatmentCampaignSets were imported, allow them to be automatically deployed	
			if(retVal != 8)
			{
				List<Object> trmtTargets = operation.getPromotionItems("CITreatmentCampaignSet");
				if(null == trmtTargets || trmtTargets.isEmpty())
				{
					// No TreatmentCampaignSets in this deployment -- nothing to do
				}
				else
				{
					try
					{
						OrderedContentImporter contentImporter = this._priorityToImporter.get(new PriorityKey
								("CITreatmentCampaignSet",PRIORITY_TMT_CAMPAIGN_SET));
						if(contentImporter instanceof CITreatmentCampaignSetImportListener)
						{
							retVal |= ((CITreatmentCampaignSetImportListener)contentImporter).autoMarkForDeployment
									(operation,trmtTargets,PRIORITY_TMT_CAMPAIGN_SET);
						}
					}
					catch(Exception e)
					{
						retVal = handleExceptionInRun(operation,e);
					}
				}
			}

			// Only the decision-campaign call above fills itemsWarned. The retry passes null as
			// the warning list and true as its last argument, so it does not collect another
			// round.
			if(itemsWarned.size() > 0)
			{
				// Some decisions were reported back with warnings; give a message about these decisions.
				CIPromotionLog importLogger = CIPromotionLog.getLogger(operation.getLogger());
				importLogger.warn(CILogicalObjectResources.getResource("CIIL.AutoDeploy_Circular.txt"));

				// Retry automatic deployment for the warned decisions.
				try
				{
					OrderedContentImporter contentImporter = this._priorityToImporter.get(new PriorityKey
							("CICampaign_Decision",PRIORITY_DECISIONCAMPAIGN));
					if(contentImporter instanceof CICampaignImportListener)
					{
						retVal |= ((CICampaignImportListener)contentImporter).autoMarkForDeployment
								(operation,itemsWarned,PRIORITY_DECISIONCAMPAIGN,null,true);
					}
				}
				catch(Exception e)
				{
					if(null != importLogger && importLogger.isErrorEnabled())
					{
						importLogger.error(e.getLocalizedMessage(),e);
					}
					// Unlike the other failure paths, this one reuses the logger already obtained
					// for the warning message.
					retVal = 8;
				}
			}

			try
			{
				// This runs whenever the importer loop did not end with code 8, even if an
				// auto-deployment step above failed.
				SecurityManagerInterface smi = SecurityManagerFactory.getInstance().getSecurityManager();
				MAUser user = smi.getMAUser();
				CalculatedItemManagerInterface calcItemMgr = 
						(CalculatedItemManagerInterface)CalculatedItemManagerFactory.getInstance().getBusinessInterfaceImpl(user);

				// Clear any reservation that our session may have created.
				calcItemMgr.releaseAllRuntimeReservations(user.getSessionId());
			}
			catch(RemoteException re)
			{
				retVal = handleExceptionInRun(operation,re);
			}
			catch(ApplicationException ae)
			{
				retVal = handleExceptionInRun(operation,ae);
			}
		}

		return retVal;
	}

	/**
	 * @param operation The import operation in progress
	 * Handles errors in run() so that there is no redundant code
	 */
	private int handleExceptionInRun(ImportOperationInterface operation, Exception e){
		// This logs at error level when enabled and always returns 8. Callers assign the result
		// rather than OR it in, so earlier warning bits are dropped.
		CIPromotionLog importLogger = CIPromotionLog.getLogger(operation.getLogger());
		if(null != importLogger && importLogger.isErrorEnabled())
		{
			importLogger.error(e.getLocalizedMessage(),e);
		}

		return 8;
	}

	/**
	 * Add an importer to the list to be fired.
	 * @param publicType The related namespace public type (i.e., CIDiagram, CICommDef).
	 * @param importer The importer that wants to be invoked.
	 */
	public void registerImporter(String publicType, int priority, OrderedContentImporter importer)
	{
		// A null publicType throws IllegalArgumentException. Registering at a priority already in
		// use replaces the earlier importer.
		this._priorityToImporter.put(new PriorityKey(publicType, priority), importer);
	}

	/**
	 * Internal class that will contain the key for the map that defines the order of importers being fired.
	 */
	private class PriorityKey implements Comparable<PriorityKey>
	{
		/**
		 * Ordering and map lookups use priority only. equals also requires the same public type,
		 * so equals and compareTo can disagree for keys that share a priority.
		 */
		final int priority;
		final String publicType;

		/**
		 * Constructor.
		 * @param publicType The public type of the importer
		 * @param priority The priority of the importer
		 */
		PriorityKey(String publicType, int priority)
		{
			if(null == publicType)
			{
				throw new IllegalArgumentException("null publicType");
			}
			this.publicType = publicType;
			this.priority = priority;
		}

		/**
		 * Get priority of the importer.
		 * @return The priority of the importer.
		 */
		public int getPriority()
		{
			return this.priority;
		}

		/**
		 * Get the type of importer.
		 * @return The type of importer associated with the importer.
		 */
		public String getPublicType()
		{
			return this.publicType;
		}

		/**
		 * Test for equality.
		 * @param obj The object to return result for.
		 */
		@Override
		public boolean equals(Object obj)
		{
			if(!(obj instanceof PriorityKey))
			{
				return false;
			}

			PriorityKey pk = (PriorityKey)obj;
			if(0 != this.compareTo(pk))
			{
				return false;
			}

			return this.publicType.equals(pk.publicType);
		}

		/**
		 * Natural ordering.
		 * @param o The object to return result for.
		 * @return integer representing sort order of the object.
		 */
		@Override
		public int compareTo(PriorityKey o)
		{
			// Any key sorts after null. The sign comes from subtraction: priority 10 compared with
			// 20 gives -10.
			return (null == o ? Integer.MAX_VALUE : this.getPriority() - o.getPriority());
		}
	}
}
