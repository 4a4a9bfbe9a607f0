/*
 * Stand-in for the product's persistence layer (stubs/): folder constants of the product.
 */
package com.ralnoro.analytics.crm.persistence.client;

public final class IOPersistenceConstants
{
    /** The product's root folder, Products/SAS Customer Intelligence. */
    public static final String[] PRODUCTSCIROOTFOLDER_ARRAY = {"Products", "SAS Customer Intelligence"};

    /** The folder of the product's stored processes (maexists, madelete...). */
    private static final String[] STORED_PROCESS_FOLDER = {"System", "Applications", "SAS Customer Intelligence",
        "Customer Intelligence Common", "Application SAS Code"};

    private IOPersistenceConstants()
    {
    }

    /** The folder path (segments) of the product's stored processes. */
    public static String[] buildStoredProcessDefaultPath()
    {
        return STORED_PROCESS_FOLDER.clone();
    }
}
