/*
 * Stand-in for the product's mid-tier client API (stubs/): the list of problems the server reports for
 * deployment checks and other multi-step operations, with the helpers that merge reports.
 */
package com.ralnoro.analytics.crm.error.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProblemReport implements Serializable
{
    private static final long serialVersionUID = 1L;

    private List<MAProblem> _problemList = new ArrayList<MAProblem>();

    public ProblemReport()
    {
    }

    public List<MAProblem> getProblemList()
    {
        return _problemList;
    }

    public void setProblemList(List<MAProblem> problemList)
    {
        _problemList = problemList;
    }

    /** The problems' messages, one a line. */
    public String getProblemsText()
    {
        StringBuilder text = new StringBuilder();
        if (_problemList != null)
        {
            for (MAProblem problem : _problemList)
            {
                if (text.length() > 0)
                    text.append('\n');
                text.append(problem.getText());
            }
        }
        return text.toString();
    }

    public static boolean hasProblems(ProblemReport report)
    {
        return report != null && report.getProblemList() != null && !report.getProblemList().isEmpty();
    }

    /** Adds the problem to the report (a new one when null) and returns the report. */
    public static ProblemReport addProblem(MAProblem problem, ProblemReport report)
    {
        ProblemReport target = report == null ? new ProblemReport() : report;
        if (target.getProblemList() == null)
            target.setProblemList(new ArrayList<MAProblem>());
        if (problem != null)
            target.getProblemList().add(problem);
        return target;
    }

    /** Adds the problems of the source report to the target (a new one when null) and returns the target. */
    public static ProblemReport addAll(ProblemReport source, ProblemReport target)
    {
        ProblemReport result = target == null ? new ProblemReport() : target;
        if (source != null && source.getProblemList() != null && source != result)
        {
            for (MAProblem problem : source.getProblemList())
                result = addProblem(problem, result);
        }
        return result;
    }

    /** Adds the exception as a "userException" problem of the object (id, name). */
    public static ProblemReport addException(UserException e, String objectId, String objectName, ProblemReport report)
    {
        MAProblem problem = new MAProblem("userException", e == null ? "" : e.getLocalErrorString());
        problem.setObjectId(objectId);
        problem.setObjectName(objectName);
        return addProblem(problem, report);
    }

    public String toString()
    {
        return getProblemsText();
    }
}
