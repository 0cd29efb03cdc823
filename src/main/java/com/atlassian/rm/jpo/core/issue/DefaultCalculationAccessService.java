/*
 * Backs CalculationAccessService with the issue loading calculation index. Reads take the indexed
 * processed solution and expose only its calculation job result, and clearing forwards to the
 * index service's clearCalculation.
 */
package com.atlassian.rm.jpo.core.issue;

import com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJobResult;
import com.atlassian.rm.jpo.issueloading.lucene.issue.calculation.CalculationIndexService;
import com.atlassian.rm.jpo.issueloading.lucene.issue.calculation.ProcessedSchedulingSolution;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.issue.DefaultCalculationAccessService")
public class DefaultCalculationAccessService implements CalculationAccessService
{
    private final CalculationIndexService calculationIndexService;

    @Autowired
    public DefaultCalculationAccessService(final CalculationIndexService calculationIndexService)
    {
        this.calculationIndexService = calculationIndexService;
    }

    @Override
    public Optional<CalculationJobResult> get(final long planId, final Optional<Long> scenarioId) throws Exception
    {
        // Optional.map keeps an absent index entry absent, so a plan with no indexed solution
        // yields an empty result rather than an error.
        return calculationIndexService.get(planId, scenarioId).map(ProcessedSchedulingSolution::getCalculationJobResult);
    }

    @Override
    public void clearCalculationCache(final long planId, final Optional<Long> scenarioId)
    {
        // Passes plan and scenario ids straight through, keeping the same rule that an empty
        // scenario id addresses the plan.
        calculationIndexService.clearCalculation(planId, scenarioId);
    }
}
