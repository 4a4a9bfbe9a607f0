/*
 * Stand-in for the product's persistence layer (stubs/): a campaign or diagram as loaded and saved by
 * MAFlowIO: the campaign DO (null for a diagram), the flow id it was loaded under, the campaign definition,
 * the flow and the other data objects of the flow (the nodes...).
 */
package com.ralnoro.analytics.crm.persistence.objects;

import java.util.ArrayList;
import java.util.List;

import com.ralnoro.analytics.crm.client.BaseDO;
import com.ralnoro.analytics.crm.cm.client.CampaignDO;
import com.ralnoro.analytics.crm.cm.client.CampaignDefinitionDO;
import com.ralnoro.analytics.crm.flow.client.FlowDO;

public class CampaignBundle extends BaseDO
{
    private static final long serialVersionUID = 1L;

    /** Distance between nodes that were placed on the same spot. */
    public static final int NODE_SPACING = 40;
    /** Margin left above and to the left of the top-left node. */
    public static final int NODE_MARGIN = 20;

    private static final String[][] POSITION_FIELDS = {{"_xPosition", "_yPosition"}, {"_x", "_y"}, {"_left", "_top"}};

    private CampaignDO _campRefDataDO;
    private String _flowId;
    private CampaignDefinitionDO _campaignDefinitionDO;
    private FlowDO _flowDO;
    private List _nodes;

    public CampaignBundle()
    {
    }

    public CampaignBundle(CampaignDO campRefDataDO, String flowId, CampaignDefinitionDO campaignDefinitionDO,
                          FlowDO flowDO, List nodes)
    {
        _campRefDataDO = campRefDataDO;
        _flowId = flowId;
        _campaignDefinitionDO = campaignDefinitionDO;
        _flowDO = flowDO;
        _nodes = nodes == null ? new ArrayList<Object>() : nodes;
    }

    /** The bundle of the content's data objects (a PersistenceDO's list). */
    public static CampaignBundle fromPersistenceDO(PersistenceDO persistenceDO)
    {
        CampaignDO campaign = null;
        CampaignDefinitionDO definition = null;
        FlowDO flow = null;
        List<Object> nodes = new ArrayList<Object>();
        for (Object o : persistenceDO.getDoListToPersist())
        {
            if (o instanceof CampaignDO && campaign == null)
                campaign = (CampaignDO) o;
            else if (o instanceof CampaignDefinitionDO && definition == null)
                definition = (CampaignDefinitionDO) o;
            else if (o instanceof FlowDO && flow == null)
                flow = (FlowDO) o;
            else
                nodes.add(o);
        }
        // the campaign's definition is the bundle's campaign definition (saved once, the campaign refers to it)
        if (campaign != null && campaign.getDefinition() == null)
            campaign.setDefinition(definition);
        return new CampaignBundle(campaign, flow == null ? null : flow.getId(), definition, flow, nodes);
    }

    /** The content's data objects: campaign, campaign definition, flow, then the nodes. */
    public PersistenceDO toPersistenceDO()
    {
        List<BaseDO> list = new ArrayList<BaseDO>();
        if (_campRefDataDO != null)
            list.add(_campRefDataDO);
        if (_campaignDefinitionDO != null)
            list.add(_campaignDefinitionDO);
        if (_flowDO != null)
            list.add(_flowDO);
        for (Object node : _nodes)
            list.add((BaseDO) node);
        return new PersistenceDO(list);
    }

    public CampaignDO getCampRefDataDO()
    {
        return _campRefDataDO;
    }

    public String getFlowId()
    {
        return _flowId;
    }

    public CampaignDefinitionDO getCampaignDefinitionDO()
    {
        return _campaignDefinitionDO;
    }

    public FlowDO getFlowDO()
    {
        return _flowDO;
    }

    public List getNodes()
    {
        return _nodes;
    }

    /**
     * Lays out the nodes of a flow written by an older release again: when shift is set, the nodes are moved
     * together so the top-left one sits at the margin; when spread is set, nodes on the same spot as an earlier
     * node are moved right by the node spacing until the spot is free. The node positions are the numeric
     * fields _xPosition/_yPosition (or _x/_y, _left/_top) of the node DOs; nodes without them stay as they are.
     */
    public void migrateNodePositions(boolean shift, boolean spread)
    {
        List<Object> placed = new ArrayList<Object>();
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        for (Object node : _nodes)
        {
            String[] f = positionFields(node);
            if (f == null)
                continue;
            placed.add(node);
            minX = Math.min(minX, number(node, f[0]));
            minY = Math.min(minY, number(node, f[1]));
        }
        List<String> taken = new ArrayList<String>();
        for (Object node : placed)
        {
            String[] f = positionFields(node);
            double x = number(node, f[0]);
            double y = number(node, f[1]);
            if (shift)
            {
                x = x - minX + NODE_MARGIN;
                y = y - minY + NODE_MARGIN;
            }
            if (spread)
            {
                while (taken.contains(x + "," + y))
                    x += NODE_SPACING;
            }
            taken.add(x + "," + y);
            DOFields.set(node, f[0], Double.valueOf(x));
            DOFields.set(node, f[1], Double.valueOf(y));
        }
    }

    private static String[] positionFields(Object node)
    {
        for (String[] f : POSITION_FIELDS)
        {
            if (DOFields.get(node, f[0]) instanceof Number && DOFields.get(node, f[1]) instanceof Number)
                return f;
        }
        return null;
    }

    private static double number(Object node, String field)
    {
        return ((Number) DOFields.get(node, field)).doubleValue();
    }
}
