/*
 * Groups the per-plan issue responses of one program into one list, kept in the order given.
 */
package com.atlassian.rm.jpo.core.issue.data;

import java.util.List;

public class ProgramCalculationAwareIssueServiceResponse
{
    private final List<CalculationAwareIssueServiceResponse> planCalculations;

    public ProgramCalculationAwareIssueServiceResponse(final long programId,
                                                       final List<CalculationAwareIssueServiceResponse> planCalculations)
    {
        // The list is kept as passed, with no copy and no null check.
        this.planCalculations = planCalculations;
    }

    public List<CalculationAwareIssueServiceResponse> getPlanCalculations()
    {
        return planCalculations;
    }
}
