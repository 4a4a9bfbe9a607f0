/*
 * Stand-in for the product's mid-tier server (stubs/): orders variable references by variable id, then name.
 */
package com.ralnoro.analytics.crm.flow.client;

import java.io.Serializable;
import java.util.Comparator;

public class VarRefDOComparator implements Comparator<VarRefDO>, Serializable
{
    private static final long serialVersionUID = 1L;

    public VarRefDOComparator()
    {
    }

    public int compare(VarRefDO a, VarRefDO b)
    {
        int c = compareStrings(a.getVarInfoId(), b.getVarInfoId());
        return c != 0 ? c : compareStrings(a.getName(), b.getName());
    }

    private static int compareStrings(String a, String b)
    {
        if (a == null)
        {
            return b == null ? 0 : -1;
        }
        return b == null ? 1 : a.compareTo(b);
    }
}
