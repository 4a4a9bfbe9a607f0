package com.ralnoro.analytics.crm.persistence.logicalobject.definition.response;

import com.ralnoro.metadata.promotion.ImportItemInterface;
import com.ralnoro.metadata.promotion.ImportNameValidatorInterface;
import com.ralnoro.metadata.promotion.ImportOperationInterface;
import com.ralnoro.metadata.remote.MdException;

/**
 * Provides the implementation necessary to validate names of objects that can have
 * names with any string of characters, and thus requires no validation.
 */
public class CIResponseDefinitionImportNameValidator implements ImportNameValidatorInterface
{
	/**
	 * Validate a name during import or promotion.
	 *
	 * @param importItem the import item.
	 * @param importOperation the operation being done.
	 * @return true if the name is valid for this type.
	 */
	public boolean validateName(ImportItemInterface importItem, ImportOperationInterface importOperation) 
		throws MdException
	{
		// Every name is accepted, so an import never rejects a response definition because of its
		// name.
		return true;
	}
}
