/*
 * Read and evict access to the indexed calculation result of a plan or scenario; an empty scenario
 * id addresses the plan itself.
 */
package com.atlassian.rm.jpo.core.issue;

import com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJobResult;

import java.util.Optional;

/**
 * Gives the latest calculation result of a plan (empty scenario) or scenario, as issue loading
 * keeps it indexed.
 */
public interface CalculationAccessService
{
    /**
     * Empty when the index holds no result for that plan or scenario.
     */
    Optional<CalculationJobResult> get(long planId, Optional<Long> scenarioId) throws Exception;

    /**
     * Drops the indexed copy of the plan's or scenario's result; the stored result stays.
     */
    void clearCalculationCache(long planId, Optional<Long> scenarioId);
}
