package com.ralnoro.analytics.crm.persistence.logicalobject;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.persistence.objects.MAPO;
import com.ralnoro.metadata.promotion.Log;

/**
 * A visitor over a MAPO and the values it holds.
 */
public interface CIMAPOTemplateInterface {
    /**
     * @param target The MAPO to walk.
     * 
     * @return The MAPO, probably the very same MAPO.
     * @throws ApplicationException
     */
    public MAPO visitMAPO(MAPO target)
        throws ApplicationException;

    /**
     * @return the logger, may be null.
     */
    public Log getLogger();
}
