/*
 * Stand-in for the product's client utilities (stubs/): the contact history variables "AdditionalValue1"
 * and "AdditionalValue2" of reply nodes (found and created by name).
 */
package com.ralnoro.analytics.crm.util.client;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.inbound.client.IBVariableDO;

import java.util.List;

public class VariableUtil
{
    public static final String ADDITIONAL_VALUE_1 = "AdditionalValue1";
    public static final String ADDITIONAL_VALUE_2 = "AdditionalValue2";

    private VariableUtil()
    {
    }

    public static IBVariableDO getContactHistoryVariableAdditionalValue1(List<IBVariableDO> variables)
        throws ApplicationException
    {
        return find(variables, ADDITIONAL_VALUE_1);
    }

    public static IBVariableDO getContactHistoryVariableAdditionalValue2(List<IBVariableDO> variables)
        throws ApplicationException
    {
        return find(variables, ADDITIONAL_VALUE_2);
    }

    public static IBVariableDO createContactHistoryVariableAdditionalValue1() throws ApplicationException
    {
        return create(ADDITIONAL_VALUE_1);
    }

    public static IBVariableDO createContactHistoryVariableAdditionalValue2() throws ApplicationException
    {
        return create(ADDITIONAL_VALUE_2);
    }

    private static IBVariableDO find(List<IBVariableDO> variables, String name) throws ApplicationException
    {
        if (variables != null)
        {
            for (IBVariableDO variable : variables)
            {
                if (variable != null && name.equalsIgnoreCase(variable.getName()))
                    return variable;
            }
        }
        return null;
    }

    private static IBVariableDO create(String name) throws ApplicationException
    {
        IBVariableDO variable = new IBVariableDO();
        variable.setName(name);
        return variable;
    }
}
