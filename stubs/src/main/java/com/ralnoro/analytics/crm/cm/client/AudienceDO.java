/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: an audience (cell
 * package) of a communication or reply node: the cell it comes from, its package keys and codes, its control
 * group and treatments.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.util.ArrayList;
import java.util.List;

import com.ralnoro.analytics.crm.client.BaseDO;

public class AudienceDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _nodeId;
    private String _nodeName;
    private String _cellCode;
    private String _controlGroupType;
    private String _controlGroupName;
    private String _controlGroupCode;
    private boolean _skipDedupe;
    private Long _packageSurrogateKeyNbr;
    private String _packageCode;
    private List<TreatmentDO> _treatmentList = new ArrayList<TreatmentDO>();
    private List<String> _removeStagedTreatmentsChannels = new ArrayList<String>();
    private AudienceControlGroupDO _audienceControlGroupDO;

    public AudienceDO()
    {
    }

    public void setNodeId(String nodeId)
    {
        _nodeId = nodeId;
    }

    public String getNodeName()
    {
        return _nodeName;
    }

    public void setNodeName(String nodeName)
    {
        _nodeName = nodeName;
    }

    public String getCellCode()
    {
        return _cellCode;
    }

    public void setCellCode(String cellCode)
    {
        _cellCode = cellCode;
    }

    public String getControlGroupType()
    {
        return _controlGroupType;
    }

    public void setControlGroupType(String controlGroupType)
    {
        _controlGroupType = controlGroupType;
    }

    public String getControlGroupName()
    {
        return _controlGroupName;
    }

    public void setControlGroupName(String controlGroupName)
    {
        _controlGroupName = controlGroupName;
    }

    public String getControlGroupCode()
    {
        return _controlGroupCode;
    }

    public void setControlGroupCode(String controlGroupCode)
    {
        _controlGroupCode = controlGroupCode;
    }

    public boolean isSkipDedupe()
    {
        return _skipDedupe;
    }

    public void setSkipDedupe(boolean skipDedupe)
    {
        _skipDedupe = skipDedupe;
    }

    public Long getPackageSurrogateKeyNbr()
    {
        return _packageSurrogateKeyNbr;
    }

    public void setPackageSurrogateKeyNbr(Long packageSurrogateKeyNbr)
    {
        _packageSurrogateKeyNbr = packageSurrogateKeyNbr;
    }

    public String getPackageCode()
    {
        return _packageCode;
    }

    public void setPackageCode(String packageCode)
    {
        _packageCode = packageCode;
    }

    public List<TreatmentDO> getTreatmentList()
    {
        return _treatmentList;
    }

    public void setTreatmentList(List<TreatmentDO> treatmentList)
    {
        _treatmentList = treatmentList;
    }

    public List<String> getRemoveStagedTreatmentsChannels()
    {
        return _removeStagedTreatmentsChannels;
    }

    public void setRemoveStagedTreatmentsChannels(List<String> removeStagedTreatmentsChannels)
    {
        _removeStagedTreatmentsChannels = removeStagedTreatmentsChannels;
    }

    public AudienceControlGroupDO getAudienceControlGroupDO()
    {
        return _audienceControlGroupDO;
    }

    public void setAudienceControlGroupDO(AudienceControlGroupDO audienceControlGroupDO)
    {
        _audienceControlGroupDO = audienceControlGroupDO;
    }

    /** The id of the cell node the audience comes from. */
    public String getNodeID()
    {
        return _nodeId;
    }
}
