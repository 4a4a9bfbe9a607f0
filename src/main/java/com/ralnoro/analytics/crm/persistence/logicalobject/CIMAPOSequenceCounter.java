package com.ralnoro.analytics.crm.persistence.logicalobject;

import com.ralnoro.analytics.crm.bctx.client.BusinessContextDO;
import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.logicalobject.campaign.CICampaignLogicalObject;
import com.ralnoro.analytics.crm.persistence.logicalobject.storedprocess.MASequenceStoredProcess;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.SequenceGenerator;
import com.ralnoro.analytics.crm.persistence.logicalobject.utils.UUIDGenerator;
import com.ralnoro.analytics.crm.persistence.objects.MAPO;
import com.ralnoro.metadata.promotion.Log;
import com.ralnoro.services.information.ServerInterface;

import java.util.Map;

/**
 * Walks through all the MAPOs and counts the number of sequence keys needed
 * (SKCommunications, cell SKs, etc.); fetches the ranges of numbers needed
 * in one pass and hands out the sequence numbers when they are requested.
 */
public class CIMAPOSequenceCounter extends CIMAPOTemplateMethod {
    /** The server the sequences are fetched from. */
    private final ServerInterface _server;

    /** The logger, may be null. */
    final Log _logger;
    
    /** Track all the counts we have need. */
    Counts _counts = new Counts();
    
    /** Backup copy in case we need to back out. */
    Counts _backup = _counts;
    
    /**
     * When no BCDO is set, the auto-generate check below is skipped and no cell numbers are
     * reserved, so setBCDO must be called before the MAPOs are visited.
     */
    BusinessContextDO _bcdo = null;

    /**
     * The counts collected per kind of sequence.
     */
    public class Counts implements Cloneable {
        /**
         * Each field counts the keys wanted for one sequence. They are read once, on the first
         * request for any key.
         */
        int campaignCount = 0;
        int campaignGroupCount = 0;
        int treatmentCampaignSetCount = 0;
        int cellNumberCount = 0;
        int packageNumberCount = 0;
        int skCommunicationCount = 0;
        int skCellPackageCount = 0;
        int skCellCount = 0;
        int skPackageCount = 0;
        int skControlGroupCount = 0;

        public Counts createCopy() {
            try {
                // All fields are ints, so the shallow clone is fully independent of the original.
                // If cloning fails, this same instance is returned instead of a copy.
                return (Counts)super.clone();
            }
            catch (CloneNotSupportedException ce) {
                if (null != _logger) {
                    _logger.error(ce.getLocalizedMessage(), ce);
                }
                return this;
            }
        }
    }
    
    /**
     * Generators for each kind of sequence. Some requests are fulfilled by a
     * generator already at hand.
     */
    private SequenceGenerator _skCampaignSG = null;
    private SequenceGenerator _campaignGroupCodeSG = null;
    private SequenceGenerator _treatmentCampaignSetCodeSG = null;
    private SequenceGenerator _cellCodeSG = null;
    private SequenceGenerator _packageCodeSG = null;
    private SequenceGenerator _skCommSG = null;
    private SequenceGenerator _skCellSG = null;
    private SequenceGenerator _skPackageSG = null;
    private SequenceGenerator _skControlGroupSG = null;

    
    /** UUID */
    UUIDGenerator _uuidGen = null;
    
    /**
     * A null uuidGen means no UUIDs are reserved while counting.
     */
    public CIMAPOSequenceCounter(ServerInterface server,
                                 Log logger,
                                 UUIDGenerator uuidGen) {
        _server = server;
        _logger = logger;
        _uuidGen = uuidGen;
    }
    
    /**
     * @return counts for all the needed sequences.
     */
    public Counts getCounts() {
        return _counts;
    }
    
    /**
     * Register the BCDO for the import; it decides whether room is left for
     * auto-generated cell codes.
     */
    public void setBCDO(BusinessContextDO bcdo) {
        this._bcdo = bcdo;
    }
    
    /** {@inheritDoc} */
    @Override
    public Log getLogger() {
        return _logger;
    }

    /** {@inheritDoc} */
    @Override
    protected MAPO performMAPOClassSpecificActions(MAPO target)
        throws ApplicationException {

        // each class and viable name change should be added to this if block.
        if (target.getClassName().endsWith(".CommunicationDO")) {
            // A CommunicationDO takes one communication SK and reserves a UUID for its _nodeId.
            _counts.skCommunicationCount++;
            // Reserve a UUID for the node.
            if (null != _uuidGen) {
                _uuidGen.getNewUUID((String)target.getProperties().get("_nodeId"));
            }
        }
        else if (target.getClassName().endsWith(".ReplyNodeDataDO")) {
            _counts.skCommunicationCount++;
        }
        else if (target.getClassName().endsWith(".AudienceDO")) {
            // Each audience takes one cell-package SK, one package SK and one package number. The
            // three control group types below take a second package SK, so a "nonVisual" audience
            // adds 2 to skPackageCount.
            _counts.skCellPackageCount++;
            _counts.skPackageCount++;
            _counts.packageNumberCount++;
            // These control group types need an extra package key.
            String cgType =
                (String)target.getProperties().get("_controlGroupType");
            if ("parentProvided".equals(cgType) ||
                "nonVisual".equals(cgType) ||
                "oldStyle".equals(cgType)) {
                _counts.skPackageCount++;
            }
        }
        else if (target.getClassName().endsWith(".ResponseNodeDataDO")) {
            _counts.skCellCount++;
        }
        else if (target.getClassName().endsWith(".StandardReplyDO")) {
            // A standard reply adds to four counts at once.
            _counts.skCommunicationCount++;
            _counts.skCellPackageCount++;
            _counts.skPackageCount++;
            _counts.cellNumberCount++;
        }
        else if (target.getClassName().endsWith(".TestSplitNodeDataDO")) {
                // A hold-out control group is counted only when its _className ends with
                // ".AudienceControlGroupDO". A missing group or class name adds nothing.
                MAPO hocg = 
                    (MAPO)target.getProperties().get("_holdOutControlGroupDO");
                if (null != hocg) {
                    String hocgClass = 
                        (String)hocg.getProperties().get("_className");
                    if (null != hocgClass) {
                        if (hocgClass.endsWith(".AudienceControlGroupDO")) {
                            _counts.skPackageCount++;
                        }
                    }
                }
            }

        // This loop runs for every MAPO, whatever matched above, so one class can be counted both
        // by the if-chain and here.
        for (String type :
             CICampaignLogicalObject.SUPPORTS_MARKETING_CELL_BEHAVIOR) {
            if (target.getClassName().endsWith(type)) {
                // If we may auto-generate, make sure we leave room
                if (null != _bcdo && _bcdo.isAutoGenerateCellCodes()) {
                    _counts.cellNumberCount++;
                }
                // If SKs are around already, honor them.
                if (null != target.getProperties().get("_surrogateKeyNbr")) {
                    // A cell SK is counted only when the MAPO already carries a _surrogateKeyNbr.
                    _counts.skCellCount++;
                }
                // Reserve a UUID for the node.
                if (null != _uuidGen) {
                    _uuidGen.getNewUUID((String)target.getProperties().get("_nodeId"));
                }
                // Stop at the first matching type so a MAPO is counted once even if several
                // suffixes match.
                break;
            }
        }

        return target;
    }
    
    /**
     * Save the counts in case we need to back out.
     */
    public final void backup() {
        // Until the first backup, _backup is the live _counts object itself, so restore() then
        // keeps the current counts.
        _backup = _counts.createCopy();
    }

    /**
     * If we did something bad and need to back out the last (successful)
     * set of counts.
     */
    public final void restore() {
        // Restore from a copy so later increments do not change the backup. This also lets
        // restore() be called more than once.
        _counts = _backup.createCopy();
    }
    
    /**
     * Campaign, campaign group and treatment counts are never added by the visit; callers must add
     * them before the first key is requested.
     */
    public final void addCampaignCount() {
        _counts.campaignCount++;
    }

    public final void addCampaignGroupCount() {
        _counts.campaignGroupCount++;
    }
    
    public final void addTreatmentCampaignSetCount() {
        _counts.treatmentCampaignSetCount++;
    }

    /**
     * Helper method to wrap the checked exceptions associated with
     * {@code SequenceGenerator#getNextSequenceNumber()}.
     * 
     * @param gen The sequence generator on which the next sequence number is
     *  retrieved
     *  
     * @return The next sequence number.
     * 
     * @throws ApplicationException
     */
    private static long getNextSequenceNumber(SequenceGenerator gen)
        throws ApplicationException {
        // ApplicationException is rethrown as is so it is not wrapped twice. Every other exception
        // is wrapped.
        try {
            return gen.getNextSequenceNumber();
        }
        catch (ApplicationException ae) {
            throw ae;
        }
        catch (Exception e) {
            throw new ApplicationException(e);
        }
    }
    
    /**
     * We have done enough counting in the last pass to figure out how many
     * keys to generate for each kind of request.  Begin generating those keys
     * all at once.
     * 
     * @throws ApplicationException
     */
    private void initializeAllGenerators()
        throws ApplicationException {
        // Runs once only. Counts added or restored after the first key request do not change the
        // fetched ranges.
        if (_massInitialized) {
            return;
        }
        _massInitialized = true;
        // Cell, control group and cell-package keys share the SKCell sequence. For example, 3 + 1
        // + 2 fetches 6 keys.
        int cellSKCount =
            _counts.skCellCount + 
            _counts.skControlGroupCount +
            _counts.skCellPackageCount;

        // Fetch all the sequence ranges in one stored process call.
        MASequenceStoredProcess sp = new MASequenceStoredProcess(_server);
        // These sequence names must match the names passed to createSequenceGenerator below, or
        // the fetched starting points are not found.
        sp.addSequenceToFetch("SKCampaign", _counts.campaignCount);
        sp.addSequenceToFetch("SKCampaignGroup", _counts.campaignGroupCount);
        sp.addSequenceToFetch("SKTreatment", _counts.treatmentCampaignSetCount);
        sp.addSequenceToFetch("CellNbr", _counts.cellNumberCount);
        sp.addSequenceToFetch("PackageNbr", _counts.packageNumberCount);
        sp.addSequenceToFetch("SKCell", cellSKCount);
        // Package SKs come from the "SkCellPackage" sequence and use skPackageCount.
        // skCellPackageCount goes to SKCell instead.
        sp.addSequenceToFetch("SkCellPackage", _counts.skPackageCount);
        sp.addSequenceToFetch("SKCommunication", _counts.skCommunicationCount);
        Map<String, Long> fetched = null;
        try {
            fetched = sp.getRequestedSequences();   
        }
        catch (Exception e) {
            throw new ApplicationException(e);
        }        
        
        // Now pass the ranges to the sequence generators.  
        _skCampaignSG = 
            createSequenceGenerator(fetched,
                                    "SKCampaign",
                                    _counts.campaignCount);
        
        _campaignGroupCodeSG = 
            createSequenceGenerator(fetched,
                                    "SKCampaignGroup",
                                    _counts.campaignGroupCount);
        
        _treatmentCampaignSetCodeSG = 
            createSequenceGenerator(fetched,
                                    "SKTreatment",
                                    _counts.treatmentCampaignSetCount);
        
        _cellCodeSG = 
            createSequenceGenerator(fetched,
                                    "CellNbr",
                                    _counts.cellNumberCount);
        
        _packageCodeSG = 
            createSequenceGenerator(fetched,
                                    "PackageNbr",
                                    _counts.packageNumberCount);

        _skPackageSG = 
            createSequenceGenerator(fetched,
                                    "SkCellPackage",
                                    _counts.skPackageCount);

        _skCommSG = 
            createSequenceGenerator(fetched,
                                    "SKCommunication",
                                    _counts.skCommunicationCount);

        _skCellSG = 
            createSequenceGenerator(fetched,
                                    "SKCell",
                                    cellSKCount);

        // Control group SKs draw from the same range as cell SKs. That is why logRemainingCounts
        // does not list this generator separately.
        _skControlGroupSG = _skCellSG;
    }
    
    /**
     * Whether the generators have already been initialized.
     */
    private boolean _massInitialized = false; 
    
    /**
     * Make sure we don't lose a bunch of keys....
     */
    public void logRemainingCounts() {
        // Generators stay null until the first key request, and null ones are skipped.
        logIfCountsLeft(_skCampaignSG);
        logIfCountsLeft(_campaignGroupCodeSG);
        logIfCountsLeft(_treatmentCampaignSetCodeSG);
        logIfCountsLeft(_cellCodeSG);
        logIfCountsLeft(_packageCodeSG);
        logIfCountsLeft(_skPackageSG);
        logIfCountsLeft(_skCommSG);
        logIfCountsLeft(_skCellSG);
    }

    private void logIfCountsLeft(SequenceGenerator gen) {
        // Logs only at debug level, and only when keys were left unused.
        if ((null == _logger || !_logger.isDebugEnabled()) ||
            null == gen ||
            0 == gen.getCountRemaining()) {
            return;
        }
        StringBuilder b = new StringBuilder(256);
        b.append("DBG: Counts left over for ").
            append(gen.getSequenceType()).
            append(": number is ").
            append(gen.getCurrentNumber()).
            append(" with ").
            append(gen.getCountRemaining()).
            append(" remaining.");
        _logger.debug(b.toString());
    }
    
    /**
     * Helper method for creating a sequence generator and injecting the initial
     * point if it has been retrieved.
     * 
     * @param fetched Those sequences fetched by this object.
     * @param sequence The name of the sequence.
     * @param count The number of keys desired.
     * 
     * @return A sequence generator.
     */
    private SequenceGenerator createSequenceGenerator(Map<String, Long> fetched,
                                                      String sequence,
                                                      int count) {
        // When the fetched map has no entry for this sequence, no starting point is set on the
        // generator.
        SequenceGenerator rv = new SequenceGenerator(_server, sequence, count);
        Long preFetchedStartingPoint = fetched.get(sequence);
        if (null != preFetchedStartingPoint) {
            rv.setSequence(preFetchedStartingPoint, count);
        }
        return rv;
    }
    
    /**
     * @return next campaign surrogate key
     * 
     * @throws ApplicationException
     */
    public long getNextCampaignSK() throws ApplicationException {
        // The first request of any kind triggers the single batch fetch for all sequences.
        initializeAllGenerators();
        return getNextSequenceNumber(_skCampaignSG);
    }

    /**
     * @return next campaign group code
     * 
     * @throws ApplicationException
     */
    public long getNextCampaignGroupCode() throws ApplicationException {
        initializeAllGenerators();
        return getNextSequenceNumber(_campaignGroupCodeSG);
    }

    /**
     * @return next treatment/campaign set code
     * 
     * @throws ApplicationException
     */
    public long getNextTreatmentCampaignSetCode() throws ApplicationException {
        initializeAllGenerators();
        return getNextSequenceNumber(_treatmentCampaignSetCodeSG);
    }
    
    /**
     * @return next cell code
     * 
     * @throws ApplicationException
     */
    public long getNextCellCode() throws ApplicationException {
        initializeAllGenerators();
        return getNextSequenceNumber(_cellCodeSG);
    }
    
    /**
     * @return next package code
     * 
     * @throws ApplicationException
     */
    public long getNextPackageCode() throws ApplicationException {
        initializeAllGenerators();
        return getNextSequenceNumber(_packageCodeSG);
    }

    /**
     * @return next cell sk
     * 
     * @throws ApplicationException
     */
    public long getNextCellSK() throws ApplicationException {
        initializeAllGenerators();
        return getNextSequenceNumber(_skCellSG);
    }

    /**
     * @return next package sk
     * 
     * @throws ApplicationException
     */
    public long getNextPackageSK() throws ApplicationException {
        initializeAllGenerators();
        return getNextSequenceNumber(_skPackageSG);
    }

    /**
     * @return next control group sk
     * 
     * @throws ApplicationException
     */
    public long getNextControlGroupSK() throws ApplicationException {
        initializeAllGenerators();
        return getNextSequenceNumber(_skControlGroupSG);
    }

    /**
     * @return next communication sk
     * 
     * @throws ApplicationException
     */
    public long getNextCommunicationSK() throws ApplicationException {
        initializeAllGenerators();
        return getNextSequenceNumber(_skCommSG);
    }
}
