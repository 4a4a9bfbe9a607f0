package com.ralnoro.analytics.crm.persistence.logicalobject.utils;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.storedprocess.MASequenceStoredProcess;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.storedprocess.ExecutionException;

import java.rmi.RemoteException;

/**
 * This class provides access to a cached pool of sequence numbers fetched through a sequence stored process.
 * Numbers retrieved by one stored process call are handed out until they are expended; then a new block is fetched.
 * After the first fetch, blocks are limited to at most 5 sequence numbers.
 */
public class SequenceGenerator
{
    private final String _sequenceType;
    private int _numberToFetch;
    private int _countRemaining = 0;
    private long _currentNumber = 0;
    private ServerInterface _server;
    /**
     * Block size used for every fetch after the first whenever the requested size is larger. It is
     * also used in place of a zero or negative request.
     */
    private static final int _fallbackNumber = 5;
    
    /**
     * Create a new sequence generator.
     * 
     * @param server
     *             the server interface used to run the sequence stored process.
     * @param seqType
     *             the sequence type. I.E. {@code external_id}.
     * @param numberToFetch
     *             the number of sequence numbers to fetch at a time.
     */
    public SequenceGenerator(ServerInterface server, String seqType, int numberToFetch)
    {
        super();
        // Zero or negative requests become 5. The checks below run after assignment but still
        // reject a null type or server before the object can be used.
        _numberToFetch = numberToFetch <= 0 ? _fallbackNumber : numberToFetch;
        _sequenceType = seqType;
        _server = server;
        if (null == _sequenceType) {
            throw new IllegalArgumentException("null sequenceType");
        }
        if (null == _server) {
            throw new IllegalArgumentException("null server");
        }
   }

    /**
     * Get the next sequence number.
     * 
     * @return the sequence number.
     * @throws RemoteException
     * @throws ServiceException
     * @throws IllegalStateException
     * @throws ApplicationException
     * @throws ExecutionException
     */
    public synchronized long getNextSequenceNumber() throws RemoteException, ServiceException, IllegalStateException, ApplicationException, ExecutionException
    {
        // A new block is fetched only when the current one is used up. A zero or negative count
        // from setSequence also triggers a fetch on the next call.
        if (0 >= _countRemaining) {
            MASequenceStoredProcess sp = new MASequenceStoredProcess(_server, _sequenceType);
            sp.setNumberToFetch(_numberToFetch);
            _currentNumber = sp.getNextSequence();
            // For example, with a request of 20 and a first value of 100, calls return 100 to 119.
            // After that, blocks of 5 are fetched. A request of 3 keeps fetching 3 at a time.
            _countRemaining = _numberToFetch;
            // After a larger initial fetch, limit future fetches to the fallback number.
            if (_numberToFetch > _fallbackNumber) {
                _numberToFetch = _fallbackNumber;
            }
        }
        _countRemaining--;
        // Post-increment, so the field always holds the next number to hand out.
        return _currentNumber++;
    }

    /**
     * Set the current sequence and count.
     * This method would be used on creation of a new sequence generator when a pool of un-allocated sequences remain so that the free
     * sequences can be added to the pool.
     * 
     * @param currentNumber
     *             the current number.
     * @param numberFetched
     *             the count fetched.
     */
    public synchronized void setSequence(long currentNumber, int numberFetched)
    {
        // Limit future fetches to the fallback number.
        if (_numberToFetch > _fallbackNumber) {
            _numberToFetch = _fallbackNumber;
        }

        // For example, setSequence(500, 3) makes the next calls return 500, 501 and 502 before a
        // new block is fetched.
        _countRemaining = numberFetched;
        _currentNumber = currentNumber;
    }
    
    /**
     * Return the current sequence number.
     * 
     * @return the current sequence number.
     */
    public long getCurrentNumber()
    {
        // This is the next number to be handed out, not the last one returned.
        return _currentNumber;
    }
    
    /**
     * Return the number of remaining sequence numbers.
     * 
     * @return the number of remaining sequence numbers.
     */
    public int getCountRemaining()
    {
        return _countRemaining;
    }

    /**
     * Return the sequence type.
     * 
     * @return the sequence type.
     */
    public String getSequenceType()
    {
        return _sequenceType;
    }
}
