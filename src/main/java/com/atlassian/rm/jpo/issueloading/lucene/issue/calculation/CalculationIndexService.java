package com.atlassian.rm.jpo.issueloading.lucene.issue.calculation;

import com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJobResult;

import java.util.Optional;

/**
 * Keeps the latest calculation result of each plan and scenario indexed by issue, indexing a
 * newer stored result when there is one.
 */
public interface CalculationIndexService
{
    /**
     * The latest calculation of the plan (empty scenario) or scenario with its index.
     */
    Optional<ProcessedSchedulingSolution> get(long planId, Optional<Long> scenarioIdOptional) throws Exception;

    /**
     * Indexes the result and keeps it as the latest of the plan or scenario.
     */
    ProcessedSchedulingSolution makeAvailableAtLuceneIndex(long planId, Optional<Long> scenarioIdOptional,
                                                           CalculationJobResult calculationJobResult);

    /**
     * Drops what is kept for the plan or scenario.
     */
    void clearCalculation(long planId, Optional<Long> scenarioId);
}
