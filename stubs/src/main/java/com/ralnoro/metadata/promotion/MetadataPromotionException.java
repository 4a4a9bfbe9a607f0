/*
 * Stand-in for the console's promotion (package) framework (stubs/): the checked promotion exception.
 */
package com.ralnoro.metadata.promotion;

public class MetadataPromotionException extends Exception
{
    private static final long serialVersionUID = 1L;

    public MetadataPromotionException(String message)
    {
        super(message);
    }

    public MetadataPromotionException(Throwable cause)
    {
        super(cause);
    }
}
