/*
 * Visits a MAPO tree through the template-method base class to find the prefix of a variable
 * reference id. Once a prefix is stored, visitMAPO returns each further node unchanged without
 * calling the base visitMAPO, so getPrefix keeps the first match; it stays null if no VarRefDO id
 * qualifies.
 */
package com.ralnoro.analytics.crm.persistence.logicalobject.campaign;

import com.ralnoro.analytics.crm.error.client.ApplicationException;
import com.ralnoro.analytics.crm.flow.client.VarRefDO;
import com.ralnoro.analytics.crm.persistence.logicalobject.CIMAPOTemplateMethod;
import com.ralnoro.analytics.crm.persistence.logicalobject.LOConstants;
import com.ralnoro.analytics.crm.persistence.objects.MAPO;

public class MAPOLocateIDPrefix extends CIMAPOTemplateMethod {
	private String _prefix = null;
	
	public String getPrefix() { return _prefix; }

	public MAPO visitMAPO( MAPO target ) throws ApplicationException {
		if ( null != _prefix ) {
			return target;
		}  else {
			return super.visitMAPO( target );
		}
	}

	/**
	 * Records the prefix (up to and including the first '.') of the variable info id of the first VarRefDO found.
	 */@Override
	protected MAPO performMAPOClassSpecificActions( MAPO target ) throws ApplicationException {
		if ( null != target && null != target.getClassName() && target.getClassName().endsWith( ".VarRefDO" ) ) {
			final VarRefDO varRefDO = ( VarRefDO ) target.toDO( LOConstants.MigrationMap, false );
			if ( null != varRefDO && null != varRefDO.getVarInfoId() ) {
				final int idx = varRefDO.getVarInfoId().indexOf( '.' );
				// idx > 0 skips ids with no dot or with a leading dot; for example "abc.def"
				// yields "abc." while ".def" leaves the prefix unset.
				if ( idx > 0 ) {
					_prefix = varRefDO.getVarInfoId().substring( 0, idx + 1 );
				}
			}
		}
		
		return target;
	}
}
