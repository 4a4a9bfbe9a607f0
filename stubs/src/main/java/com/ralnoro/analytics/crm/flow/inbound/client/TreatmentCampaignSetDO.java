/*
 * Stand-in for the product's mid-tier server (stubs/), data object: a treatment campaign set: its member
 * campaigns and deployment state.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.cm.client.IdNameAndFolderDO;
import com.ralnoro.analytics.crm.cm.client.ImportDetailsDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import com.ralnoro.analytics.crm.ma.client.UserAndGroupDO;
import java.util.List;

public class TreatmentCampaignSetDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _id;
    private String _name;
    private String _description;
    private String _owner;
    private FolderDO _folder;
    private List<String> _campaignsReferenced;
    private List<String> _campaignsReferencedBy;
    private List<String> _campaignsReferencedPriority;
    private List<IdNameAndFolderDO> _campaignsReferencedNameFolderLookup;
    private List<IdNameAndFolderDO> _missingCampaigns;
    private List<UserAndGroupDO> _userRoles;
    private long _surrogateKeyNbr;
    private ImportDetailsDO _importDetails;
    private boolean _markedForDeployment;
    private boolean _setPublished;
    private boolean _deployPublished;
    private List<String> _lastPublishedMembers;

    public TreatmentCampaignSetDO()
    {
    }

    public String getId()
    {
        return _id;
    }

    public void setId(String id)
    {
        _id = id;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public String getDescription()
    {
        return _description;
    }

    public void setDescription(String description)
    {
        _description = description;
    }

    public String getOwner()
    {
        return _owner;
    }

    public void setOwner(String owner)
    {
        _owner = owner;
    }

    public FolderDO getFolder()
    {
        return _folder;
    }

    public void setFolder(FolderDO folder)
    {
        _folder = folder;
    }

    public List<String> getCampaignsReferenced()
    {
        return _campaignsReferenced;
    }

    public void setCampaignsReferenced(List<String> campaignsReferenced)
    {
        _campaignsReferenced = campaignsReferenced;
    }

    public List<String> getCampaignsReferencedBy()
    {
        return _campaignsReferencedBy;
    }

    public void setCampaignsReferencedBy(List<String> campaignsReferencedBy)
    {
        _campaignsReferencedBy = campaignsReferencedBy;
    }

    public List<String> getCampaignsReferencedPriority()
    {
        return _campaignsReferencedPriority;
    }

    public void setCampaignsReferencedPriority(List<String> campaignsReferencedPriority)
    {
        _campaignsReferencedPriority = campaignsReferencedPriority;
    }

    public List<IdNameAndFolderDO> getCampaignsReferencedNameFolderLookup()
    {
        return _campaignsReferencedNameFolderLookup;
    }

    public void setCampaignsReferencedNameFolderLookup(List<IdNameAndFolderDO> campaignsReferencedNameFolderLookup)
    {
        _campaignsReferencedNameFolderLookup = campaignsReferencedNameFolderLookup;
    }

    public List<IdNameAndFolderDO> getMissingCampaigns()
    {
        return _missingCampaigns;
    }

    public void setMissingCampaigns(List<IdNameAndFolderDO> missingCampaigns)
    {
        _missingCampaigns = missingCampaigns;
    }

    public List<UserAndGroupDO> getUserRoles()
    {
        return _userRoles;
    }

    public void setUserRoles(List<UserAndGroupDO> userRoles)
    {
        _userRoles = userRoles;
    }

    public long getSurrogateKeyNbr()
    {
        return _surrogateKeyNbr;
    }

    public void setSurrogateKeyNbr(long surrogateKeyNbr)
    {
        _surrogateKeyNbr = surrogateKeyNbr;
    }

    public ImportDetailsDO getImportDetails()
    {
        return _importDetails;
    }

    public void setImportDetails(ImportDetailsDO importDetails)
    {
        _importDetails = importDetails;
    }

    public boolean getMarkedForDeployment()
    {
        return _markedForDeployment;
    }

    public void setMarkedForDeployment(boolean markedForDeployment)
    {
        _markedForDeployment = markedForDeployment;
    }

    public boolean isSetPublished()
    {
        return _setPublished;
    }

    public void setSetPublished(boolean setPublished)
    {
        _setPublished = setPublished;
    }

    public boolean isDeployPublished()
    {
        return _deployPublished;
    }

    public void setDeployPublished(boolean deployPublished)
    {
        _deployPublished = deployPublished;
    }

    public List<String> getLastPublishedMembers()
    {
        return _lastPublishedMembers;
    }

    public void setLastPublishedMembers(List<String> lastPublishedMembers)
    {
        _lastPublishedMembers = lastPublishedMembers;
    }
}
