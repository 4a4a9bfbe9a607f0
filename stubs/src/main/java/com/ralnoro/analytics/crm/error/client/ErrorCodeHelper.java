/*
 * Stand-in for the product's mid-tier client API (stubs/): turns error codes, exceptions and problem
 * reports into the messages shown to the user.
 */
package com.ralnoro.analytics.crm.error.client;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ErrorCodeHelper
{
    private ErrorCodeHelper()
    {
    }

    /** The message of the code, its pattern filled with the arguments. */
    public static String getErrorMessage(ErrorCode code, Serializable[] args)
    {
        if (code == null)
            return "";
        Object[] values = args == null ? new Object[0] : args;
        return MessageFormat.format(code.getMessagePattern(), values);
    }

    /** The message of the exception: that of its error code when it has one, else its own message. */
    public static String getErrorMessage(ApplicationException e)
    {
        if (e == null)
            return "";
        if (e.getErrorCode() != null)
            return getErrorMessage(e.getErrorCode(), e.getErrorArgs());
        if (e.getMessage() != null)
            return e.getMessage();
        return e.getCause() == null ? e.getClass().getName() : String.valueOf(e.getCause());
    }

    /** One message per problem of the report. */
    public static List<String> getErrorMessage(ProblemReport report)
    {
        List<String> messages = new ArrayList<String>();
        if (report != null && report.getProblemList() != null)
        {
            for (MAProblem problem : report.getProblemList())
                messages.add(problem.getText());
        }
        return messages;
    }
}
