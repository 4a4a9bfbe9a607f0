/*
 * Stand-in for the product's mid-tier server (stubs/), data object: the data patterns of an information map:
 * its subjects.
 */
package com.ralnoro.analytics.crm.custdata.client;

import com.ralnoro.analytics.crm.client.BaseDO;
import java.util.List;

public class UrlDataPatternsDO extends BaseDO
{
    private static final long serialVersionUID = 1L;

    private String _url;
    private List<SubjectDO> _subjects;

    public UrlDataPatternsDO()
    {
    }

    public String getUrl()
    {
        return _url;
    }

    public void setUrl(String url)
    {
        _url = url;
    }

    public List<SubjectDO> getSubjects()
    {
        return _subjects;
    }

    public void setSubjects(List<SubjectDO> subjects)
    {
        _subjects = subjects;
    }
}
