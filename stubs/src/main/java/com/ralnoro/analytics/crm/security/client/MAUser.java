/*
 * Stand-in for the product's mid-tier client API (stubs/): a signed-in user as the server hands it out: the
 * session id, the user's name and the business context the session is bound to (null before a switch).
 */
package com.ralnoro.analytics.crm.security.client;

import com.ralnoro.analytics.crm.bctx.client.BusinessContextDO;

import java.io.Serializable;

public class MAUser implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final SID _sessionId;
    private final String _userName;
    private final BusinessContextDO _businessContext;

    public MAUser(SID sessionId, String userName, BusinessContextDO businessContext)
    {
        _sessionId = sessionId;
        _userName = userName;
        _businessContext = businessContext;
    }

    public SID getSessionId()
    {
        return _sessionId;
    }

    /** The name of the repository user (com.ralnoro.metadata.remote.MdRepository.getUser(name)). */
    public String getUserName()
    {
        return _userName;
    }

    public BusinessContextDO getBusinessContext()
    {
        return _businessContext;
    }

    public String toString()
    {
        return _userName + " [" + _sessionId + "]" + (_businessContext == null ? "" : " in " + _businessContext.getName());
    }
}
