/*
 * Stand-in for the management console's information map logical type (stubs/): the connection type of
 * references to information maps (public type "InformationMap"), mapped in the generic connection panel.
 */
package com.ralnoro.metadata.logical.informationmap;

import com.ralnoro.metadata.promotion.AbstractFolderMemberConnectionType;
import com.ralnoro.metadata.promotion.PromotionInterface;
import com.ralnoro.metadata.promotion.visuals.connections.DefaultConnectionPanel;
import com.ralnoro.metadata.promotion.visuals.connections.RB;

public class InformationMapConnectionType extends AbstractFolderMemberConnectionType
{
    public static final String PUBLIC_TYPE = "InformationMap";

    public InformationMapConnectionType(PromotionInterface operation)
    {
        super(PUBLIC_TYPE, operation);
    }

    public String getConnectionTypeName()
    {
        return PUBLIC_TYPE;
    }

    public String getLocalizedTypeName()
    {
        return RB.getStringResource("InformationMapConnectionType.Name.txt");
    }

    public String getPanelName()
    {
        return DefaultConnectionPanel.class.getName();
    }
}
