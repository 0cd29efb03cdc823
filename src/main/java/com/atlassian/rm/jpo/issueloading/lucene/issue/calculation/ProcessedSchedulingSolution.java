/*
 * Pairs a calculation job result with the optional index of its assignments, and checks that
 * neither part is null.
 */
package com.atlassian.rm.jpo.issueloading.lucene.issue.calculation;

import com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJobResult;
import com.atlassian.rm.jpo.issueloading.lucene.issue.common.IssueIndex;

import java.util.Objects;
import java.util.Optional;

/**
 * A calculation result together with the index of its assignments (empty when the result has no
 * solution).
 */
public final class ProcessedSchedulingSolution
{
    private final CalculationJobResult calculationJobResult;
    private final Optional<IssueIndex> issueIndex;

    public ProcessedSchedulingSolution(final CalculationJobResult calculationJobResult, final Optional<IssueIndex> issueIndex)
    {
        // Both arguments are required. A result without a solution must pass Optional.empty(), not
        // null, or construction throws a NullPointerException.
        this.calculationJobResult = Objects.requireNonNull(calculationJobResult, "calculationJobResult");
        this.issueIndex = Objects.requireNonNull(issueIndex, "issueIndex");
    }

    public CalculationJobResult getCalculationJobResult()
    {
        return calculationJobResult;
    }

    public Optional<IssueIndex> getIssueIndex()
    {
        return issueIndex;
    }
}
