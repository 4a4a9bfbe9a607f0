/*
 * Stand-in for the product's mid-tier server (stubs/), campaign-management data object: the data of a
 * communication node: channel, definition, audiences, responses, exports, optimization settings, schedule (its
 * own or the campaign's), schedule flow, code and surrogate key, and the history of its runs.
 */
package com.ralnoro.analytics.crm.cm.client;

import java.util.ArrayList;
import java.util.List;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.export.client.ExportDO;
import com.ralnoro.analytics.crm.flow.client.NodeDataDO;
import com.ralnoro.analytics.crm.schedule.client.ScheduleDO;

public class CommunicationDO extends NodeDataDO
{
    private static final long serialVersionUID = 1L;

    private String _channel;
    private CommunicationDefinitionDO _communicationDefinition;
    private List<AudienceDO> _audienceList = new ArrayList<AudienceDO>();
    private List<ResponseListItemDO> _responseList = new ArrayList<ResponseListItemDO>();
    private List<ExportDO> _exportDOList = new ArrayList<ExportDO>();
    private OptimizeDO _optimizeData;
    private ScheduleDO _schedule;
    private String _scheduleFlowId;
    private String _code;
    private Long _surrogateKeyNbr;
    private Object _executionRecord;
    private List _occurences = new ArrayList();
    private List<Object> _scheduleActionHistory = new ArrayList<Object>();

    public CommunicationDO()
    {
    }

    public String getChannel()
    {
        return _channel;
    }

    public void setChannel(String channel)
    {
        _channel = channel;
    }

    public CommunicationDefinitionDO getCommunicationDefinition()
    {
        return _communicationDefinition;
    }

    public void setCommunicationDefinition(CommunicationDefinitionDO communicationDefinition)
    {
        _communicationDefinition = communicationDefinition;
    }

    public List<AudienceDO> getAudienceList()
    {
        return _audienceList;
    }

    public void setAudienceList(List<AudienceDO> audienceList)
    {
        _audienceList = audienceList;
    }

    public List<ResponseListItemDO> getResponseList()
    {
        return _responseList;
    }

    public void setResponseList(List<ResponseListItemDO> responseList)
    {
        _responseList = responseList;
    }

    public List<ExportDO> getExportDOList()
    {
        return _exportDOList;
    }

    public void setExportDOList(List<ExportDO> exportDOList)
    {
        _exportDOList = exportDOList;
    }

    public OptimizeDO getOptimizeData()
    {
        return _optimizeData;
    }

    public void setOptimizeData(OptimizeDO optimizeData)
    {
        _optimizeData = optimizeData;
    }

    public ScheduleDO getSchedule()
    {
        return _schedule;
    }

    public void setSchedule(ScheduleDO schedule)
    {
        _schedule = schedule;
    }

    public String getScheduleFlowId()
    {
        return _scheduleFlowId;
    }

    public void setScheduleFlowId(String scheduleFlowId)
    {
        _scheduleFlowId = scheduleFlowId;
    }

    public String getCode()
    {
        return _code;
    }

    public void setCode(String code)
    {
        _code = code;
    }

    public void setSurrogateKeyNbr(Long surrogateKeyNbr)
    {
        _surrogateKeyNbr = surrogateKeyNbr;
    }

    public Object getExecutionRecord()
    {
        return _executionRecord;
    }

    public void setExecutionRecord(Object executionRecord)
    {
        _executionRecord = executionRecord;
    }

    public List getOccurences()
    {
        return _occurences;
    }

    public void setOccurences(List occurences)
    {
        _occurences = occurences;
    }

    public List<Object> getScheduleActionHistory()
    {
        return _scheduleActionHistory;
    }

    public void setScheduleActionHistory(List<Object> scheduleActionHistory)
    {
        _scheduleActionHistory = scheduleActionHistory;
    }

    /** The surrogate key of the communication; refused while the communication has none. */
    public Long getSurrogateKeyNbr() throws ApplicationException
    {
        if (_surrogateKeyNbr == null)
        {
            throw new ApplicationException("The communication " + getNodeName() + " has no surrogate key.");
        }
        return _surrogateKeyNbr;
    }

    /** Forgets what the scheduler did with the communication. */
    public void resetScheduleActionHistory()
    {
        _scheduleActionHistory = new ArrayList<Object>();
    }

    /** Forgets the communication's last execution. */
    public void resetExecutionRecord()
    {
        _executionRecord = null;
    }

    /** Puts the communication on the campaign's schedule (none when null), off its own schedule flow. */
    public void fixupSchedule(ScheduleDO campaignSchedule)
    {
        _schedule = campaignSchedule;
        _scheduleFlowId = null;
        _occurences = new ArrayList();
        _scheduleActionHistory = new ArrayList<Object>();
    }
}
