/*
 * Stand-in for the product's mid-tier client API (stubs/): the checked server exception, with the
 * optional error code (and its message arguments) and problem report that the server attaches.
 */
package com.ralnoro.analytics.crm.error.client;

import java.io.Serializable;

public class ApplicationException extends Exception
{
    private static final long serialVersionUID = 1L;

    private ErrorCode _errorCode;
    private Serializable[] _errorArgs;
    private ProblemReport _problemReport;

    public ApplicationException(String message)
    {
        super(message);
    }

    public ApplicationException(Throwable cause)
    {
        super(cause);
        if (cause instanceof ApplicationException)
        {
            ApplicationException ae = (ApplicationException) cause;
            _errorCode = ae._errorCode;
            _errorArgs = ae._errorArgs;
            _problemReport = ae._problemReport;
        }
    }

    public ApplicationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ApplicationException(ErrorCode code, Serializable[] args)
    {
        super(ErrorCodeHelper.getErrorMessage(code, args));
        _errorCode = code;
        _errorArgs = args;
    }

    public ApplicationException(ErrorCode code, String message, Throwable cause)
    {
        super(message, cause);
        _errorCode = code;
        _errorArgs = new Serializable[] {message};
    }

    public ApplicationException(ProblemReport report)
    {
        super(report == null ? null : report.getProblemsText());
        _problemReport = report;
    }

    public ErrorCode getErrorCode()
    {
        return _errorCode;
    }

    public Serializable[] getErrorArgs()
    {
        return _errorArgs;
    }

    public ProblemReport getProblemReport()
    {
        return _problemReport;
    }

    public void setProblemReport(ProblemReport report)
    {
        _problemReport = report;
    }

    /** The message in the user's language: the error code's message when there is a code. */
    public String getLocalErrorString()
    {
        if (_errorCode != null)
            return ErrorCodeHelper.getErrorMessage(_errorCode, _errorArgs);
        return getLocalizedMessage();
    }
}
