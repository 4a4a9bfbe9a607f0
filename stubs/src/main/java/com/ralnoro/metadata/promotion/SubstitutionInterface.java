/*
 * Stand-in for the management console's package (promotion) framework (stubs/): one value found in the
 * package and the value that replaces it in the target.
 */
package com.ralnoro.metadata.promotion;

public interface SubstitutionInterface
{
    String getSourceValue();

    String getTargetValue();

    SubstitutionTypeInterface getSubstitutionType();
}
