/*
 * Stand-in for the product's mid-tier client API (stubs/): the error codes of the server's exceptions.
 * Each code has a name and a message pattern (java.text.MessageFormat) that ErrorCodeHelper formats.
 */
package com.ralnoro.analytics.crm.error.client;

import java.io.Serializable;

public class ErrorCode implements Serializable
{
    private static final long serialVersionUID = 1L;

    public static final ErrorCode GENERIC_ERROR =
        new ErrorCode("GENERIC_ERROR", "{0}");
    public static final ErrorCode GENERIC_READ_ONLY_VIOLATION =
        new ErrorCode("GENERIC_READ_ONLY_VIOLATION", "The object {0} is read-only and cannot be changed or deleted.");
    public static final ErrorCode DELETE_CAMPAIGN_GROUP_MEMBER =
        new ErrorCode("DELETE_CAMPAIGN_GROUP_MEMBER",
            "The campaign cannot be deleted because it is a member of the campaign group(s): {0}.");
    public static final ErrorCode DELETE_TREATMENT_CAMPAIGN_SET_MEMBER =
        new ErrorCode("DELETE_TREATMENT_CAMPAIGN_SET_MEMBER",
            "The campaign cannot be deleted because it is a member of the treatment campaign set(s): {0}.");
    public static final ErrorCode TREATMENT_SET_DEPLOY_MEMBER_CAMPAIGN_NEEDS_DEPLOYMENT =
        new ErrorCode("TREATMENT_SET_DEPLOY_MEMBER_CAMPAIGN_NEEDS_DEPLOYMENT",
            "The treatment campaign set cannot be deployed because its member campaign(s) {0} must be deployed first.");
    public static final ErrorCode FAILED_TO_FIND_ENVIRONMENT =
        new ErrorCode("FAILED_TO_FIND_ENVIRONMENT", "The service environment could not be found: {0}");
    public static final ErrorCode NOT_SIGNED_IN =
        new ErrorCode("NOT_SIGNED_IN", "The session {0} is not signed in.");
    public static final ErrorCode UNKNOWN_USER =
        new ErrorCode("UNKNOWN_USER", "The user {0} is not known to the metadata server.");
    public static final ErrorCode NO_BUSINESS_CONTEXT =
        new ErrorCode("NO_BUSINESS_CONTEXT", "No business context could be found for {0}.");
    public static final ErrorCode NO_BUSINESS_CONTEXT_PERMISSION =
        new ErrorCode("NO_BUSINESS_CONTEXT_PERMISSION", "The user {0} has no permission to use the business context {1}.");
    public static final ErrorCode OBJECT_NOT_FOUND =
        new ErrorCode("OBJECT_NOT_FOUND", "The object {0} could not be found.");
    public static final ErrorCode OBJECT_LOCKED =
        new ErrorCode("OBJECT_LOCKED", "The object {0} is locked by {1}.");

    private final String _code;
    private final String _messagePattern;

    public ErrorCode(String code, String messagePattern)
    {
        _code = code;
        _messagePattern = messagePattern;
    }

    public String getCode()
    {
        return _code;
    }

    public String getMessagePattern()
    {
        return _messagePattern;
    }

    public boolean equals(ErrorCode other)
    {
        return other != null && _code.equals(other._code);
    }

    public boolean equals(Object other)
    {
        return other instanceof ErrorCode && equals((ErrorCode) other);
    }

    public int hashCode()
    {
        return _code.hashCode();
    }

    public String toString()
    {
        return _code;
    }
}
