/*
 * Stand-in for the product's mid-tier server (stubs/), data object: a decision process definition, with the
 * library its process reads (substituted on import, see DOHelper).
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.cm.client.DefinitionDO;
import java.util.List;

public class ProcessDO extends DefinitionDO
{
    private static final long serialVersionUID = 1L;

    private String _physicalName;
    private String _physicalActivityName;
    private int _processType;
    private List<IBVariableDO> _inputVariableList;
    private List<IBVariableDO> _outputVariableList;
    private IdentifierDO _datagridIdentifier;
    private String _libname;

    public ProcessDO()
    {
    }

    public String getPhysicalName()
    {
        return _physicalName;
    }

    public void setPhysicalName(String physicalName)
    {
        _physicalName = physicalName;
    }

    public String getPhysicalActivityName()
    {
        return _physicalActivityName;
    }

    public void setPhysicalActivityName(String physicalActivityName)
    {
        _physicalActivityName = physicalActivityName;
    }

    public int getProcessType()
    {
        return _processType;
    }

    public void setProcessType(int processType)
    {
        _processType = processType;
    }

    public List<IBVariableDO> getInputVariableList()
    {
        return _inputVariableList;
    }

    public void setInputVariableList(List<IBVariableDO> inputVariableList)
    {
        _inputVariableList = inputVariableList;
    }

    public List<IBVariableDO> getOutputVariableList()
    {
        return _outputVariableList;
    }

    public void setOutputVariableList(List<IBVariableDO> outputVariableList)
    {
        _outputVariableList = outputVariableList;
    }

    public IdentifierDO getDatagridIdentifier()
    {
        return _datagridIdentifier;
    }

    public void setDatagridIdentifier(IdentifierDO datagridIdentifier)
    {
        _datagridIdentifier = datagridIdentifier;
    }

    public String getLibname()
    {
        return _libname;
    }

    public void setLibname(String libname)
    {
        _libname = libname;
    }
}
