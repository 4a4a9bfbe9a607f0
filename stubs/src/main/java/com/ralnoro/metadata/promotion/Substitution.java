/*
 * Stand-in for the management console's package (promotion) framework (stubs/): a substitution (the target
 * value starts as the source value; the wizard or a test changes it).
 */
package com.ralnoro.metadata.promotion;

public class Substitution implements SubstitutionInterface
{
    private final SubstitutionTypeInterface _type;
    private final String _sourceValue;
    private String _targetValue;

    public Substitution(SubstitutionTypeInterface type, String sourceValue, String targetValue)
    {
        _type = type;
        _sourceValue = sourceValue;
        _targetValue = targetValue;
    }

    public String getSourceValue()
    {
        return _sourceValue;
    }

    public String getTargetValue()
    {
        return _targetValue;
    }

    public void setTargetValue(String targetValue)
    {
        _targetValue = targetValue;
    }

    public SubstitutionTypeInterface getSubstitutionType()
    {
        return _type;
    }

    public String toString()
    {
        return _sourceValue + " -> " + _targetValue;
    }
}
