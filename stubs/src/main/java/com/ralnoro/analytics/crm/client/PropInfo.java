/*
 * Stand-in for the product's mid-tier client API (stubs/): describes one property of a data object class
 * (the class, the property name and, for properties that a package import may substitute, the suffix
 * naming the substitution type).
 */
package com.ralnoro.analytics.crm.client;

import java.io.Serializable;

public class PropInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String _dataObjClassName;
    private String _name;
    private String _substitutionSuffix;

    public PropInfo()
    {
    }

    public PropInfo(String dataObjClassName, String name, String substitutionSuffix)
    {
        _dataObjClassName = dataObjClassName;
        _name = name;
        _substitutionSuffix = substitutionSuffix;
    }

    public String getDataObjClassName()
    {
        return _dataObjClassName;
    }

    public void setDataObjClassName(String dataObjClassName)
    {
        _dataObjClassName = dataObjClassName;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public String getSubstitutionSuffix()
    {
        return _substitutionSuffix;
    }

    public void setSubstitutionSuffix(String substitutionSuffix)
    {
        _substitutionSuffix = substitutionSuffix;
    }

    public String toString()
    {
        return _dataObjClassName + "." + _name;
    }
}
