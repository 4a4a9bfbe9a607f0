/*
 * Stand-in for the product's mid-tier server (stubs/), data object: a decision process definition.
 */
package com.ralnoro.analytics.crm.flow.inbound.client;

import com.ralnoro.analytics.crm.client.LockableDO;
import com.ralnoro.analytics.crm.ma.client.FolderDO;
import java.util.List;

public class ProcessDO extends LockableDO
{
    private static final long serialVersionUID = 1L;

    private String _physicalName;
    private String _physicalActivityName;
    private int _processType;
    private FolderDO _folder;
    private List<IBVariableDO> _inputVariableList;
    private List<IBVariableDO> _outputVariableList;
    private IdentifierDO _datagridIdentifier;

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

    public FolderDO getFolder()
    {
        return _folder;
    }

    public void setFolder(FolderDO folder)
    {
        _folder = folder;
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
}
