/*
 * Stand-in for the management console's package (promotion) framework (stubs/): checks the name of an
 * object that is imported as a new object.
 */
package com.ralnoro.metadata.promotion;

import com.ralnoro.metadata.remote.MdException;

public interface ImportNameValidatorInterface
{
    boolean validateName(ImportItemInterface item, ImportOperationInterface operation) throws MdException;
}
