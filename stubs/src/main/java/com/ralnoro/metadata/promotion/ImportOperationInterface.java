/*
 * Stand-in for the management console's package (promotion) framework (stubs/): an import operation as
 * the import listeners, connection and substitution types and panels see it.
 */
package com.ralnoro.metadata.promotion;

import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.services.user.UserContextInterface;

import java.util.List;

public interface ImportOperationInterface extends PromotionInterface
{
    /** The import items of the public type (all states), in package order; an empty list when there are none. */
    List getPromotionItems(String publicType);

    /** The substitution properties of the items. */
    PropertiesManager getPropertiesManager();

    /** The import items of the objects that were exported as dependents of other objects. */
    List getExportedDependentObjects();

    MdFactory getMetadataFactory();

    MdObjectStore getStore();

    /** The user the operation runs for. */
    UserContextInterface getUserContext() throws MetadataPromotionException;
}
