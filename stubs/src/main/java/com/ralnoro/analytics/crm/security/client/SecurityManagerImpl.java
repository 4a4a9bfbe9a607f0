/*
 * Stand-in for the product's mid-tier server (stubs/): the sign-in and session service. Any user of the
 * repository (com.ralnoro.metadata.remote.MdRepository) may sign in, without a password check; a session
 * is bound to a business context found by id or by folder path among the repository's BC records
 * (BusinessContextServiceImpl), if the user may read that BC's record.
 */
package com.ralnoro.analytics.crm.security.client;

import com.ralnoro.analytics.crm.bctx.client.BusinessContextDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.error.client.ErrorCode;
import com.ralnoro.ci.services.common.bctx.BusinessContextServiceImpl;
import com.ralnoro.ci.services.common.bctx.adapter.BusinessContextDOConverter;
import com.ralnoro.ci.services.common.persistence.entity.BusinessContextRecord;
import com.ralnoro.metadata.remote.MdEntity;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.MdUser;
import com.ralnoro.svcs.security.authentication.client.AuthenticationClient;
import com.ralnoro.svcs.security.authentication.client.AuthenticationClientHolder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps signed-in sessions in a map keyed by SID. Login builds each id from the base-36 clock time
 * plus a counter, so two logins in the same millisecond still differ, and sets the shared
 * authentication client only when the holder has none. The switch methods find a BC record; bind
 * checks ReadMetadata and then stores the converted BC under the lock. _lastUsed follows the
 * latest login, switch or touch and feeds getMAUser. Logging out that session clears it, so
 * getMAUser then fails with NOT_SIGNED_IN.
 */
class SecurityManagerImpl implements SecurityManagerInterface
{
    private final Map<SID, Session> _sessions = new HashMap<SID, Session>();
    private final AtomicLong _counter = new AtomicLong(0);
    private Session _lastUsed;

    /** One signed-in session. */
    private static final class Session
    {
        final SID _sid;
        final String _userName;
        BusinessContextDO _businessContext;
        long _lastTouched = System.currentTimeMillis();

        Session(SID sid, String userName)
        {
            _sid = sid;
            _userName = userName;
        }

        MAUser toUser()
        {
            return new MAUser(_sid, _userName, _businessContext);
        }
    }

    public synchronized MAUser login(String userName, String password, String domain, int flags)
        throws ApplicationException
    {
        if (userName == null || MdRepository.getInstance().getUser(userName) == null)
            throw new ApplicationException(ErrorCode.UNKNOWN_USER, new Serializable[] {userName});
        SID sid = new SID("SID-" + Long.toString(System.currentTimeMillis(), 36).toUpperCase() + "-"
            + _counter.incrementAndGet());
        Session session = new Session(sid, userName);
        _sessions.put(sid, session);
        _lastUsed = session;
        if (AuthenticationClientHolder.get() == null)
            AuthenticationClientHolder.set(new AuthenticationClient(AuthenticationClient.defaultCasUrl(), userName));
        return session.toUser();
    }

    public MAUser switchBusinessContext(SID sid, String businessContextId) throws ApplicationException
    {
        Session session = session(sid);
        BusinessContextRecord record = new BusinessContextServiceImpl().load(businessContextId, true);
        if (record == null)
            throw new ApplicationException(ErrorCode.NO_BUSINESS_CONTEXT, new Serializable[] {businessContextId});
        return bind(session, record);
    }

    public MAUser switchBusinessContextByFolderPath(SID sid, String folderPath) throws ApplicationException
    {
        Session session = session(sid);
        BusinessContextRecord record = new BusinessContextServiceImpl().findByFolderPath(folderPath);
        if (record == null)
            throw new ApplicationException(ErrorCode.NO_BUSINESS_CONTEXT, new Serializable[] {folderPath});
        return bind(session, record);
    }

    public synchronized void touch(SID sid) throws ApplicationException
    {
        Session session = session(sid);
        session._lastTouched = System.currentTimeMillis();
        _lastUsed = session;
    }

    public synchronized void logout(SID sid) throws ApplicationException
    {
        Session session = session(sid);
        _sessions.remove(session._sid);
        if (_lastUsed == session)
            _lastUsed = null;
    }

    public synchronized MAUser getMAUser() throws ApplicationException
    {
        if (_lastUsed == null)
            throw new ApplicationException(ErrorCode.NOT_SIGNED_IN, new Serializable[] {"(none)"});
        return _lastUsed.toUser();
    }

    /** The user of the session with its current business context. */
    synchronized MAUser getUser(SID sid) throws ApplicationException
    {
        return session(sid).toUser();
    }

    private synchronized Session session(SID sid) throws ApplicationException
    {
        Session session = sid == null ? null : _sessions.get(sid);
        if (session == null)
            throw new ApplicationException(ErrorCode.NOT_SIGNED_IN, new Serializable[] {sid});
        return session;
    }

    /** Binds the session to the BC of the record, if the user may read the BC's record. */
    private MAUser bind(Session session, BusinessContextRecord record) throws ApplicationException
    {
        MdRepository repository = MdRepository.getInstance();
        MdUser user = repository.getUser(session._userName);
        MdEntity entity = repository.getEntity(record.getMetadataId());
        if (user == null || entity == null || !entity.isAuthorized(user, "ReadMetadata"))
            throw new ApplicationException(ErrorCode.NO_BUSINESS_CONTEXT_PERMISSION,
                new Serializable[] {session._userName, record.getName()});
        BusinessContextDO bc = BusinessContextDOConverter.create(record, BusinessContextDO.class);
        synchronized (this)
        {
            session._businessContext = bc;
            session._lastTouched = System.currentTimeMillis();
            _lastUsed = session;
            return session.toUser();
        }
    }
}
