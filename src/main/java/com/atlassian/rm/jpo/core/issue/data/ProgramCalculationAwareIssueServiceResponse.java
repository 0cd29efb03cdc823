package com.atlassian.rm.jpo.core.issue.data;

import java.util.List;

/**
 * The issues and calculation results of every plan of a program, one response per plan.
 */
public class ProgramCalculationAwareIssueServiceResponse
{
    private final long programId;
    private final List<CalculationAwareIssueServiceResponse> planCalculations;

    public ProgramCalculationAwareIssueServiceResponse(final long programId,
                                                       final List<CalculationAwareIssueServiceResponse> planCalculations)
    {
        this.programId = programId;
        this.planCalculations = planCalculations;
    }

    public long getProgramId()
    {
        return programId;
    }

    public List<CalculationAwareIssueServiceResponse> getPlanCalculations()
    {
        return planCalculations;
    }
}
