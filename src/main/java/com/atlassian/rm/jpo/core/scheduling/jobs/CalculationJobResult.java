/*
 * Immutable record of one calculation as the solution store returns it.
 * DefaultCalculationRetrievalService reads a present exception message as FAILED. It also compares
 * calculation ids to decide whether a solution is newer than the one a client already has.
 */
package com.atlassian.rm.jpo.core.scheduling.jobs;

import com.atlassian.rm.jpo.core.scheduling.retrafo.SchedulingSolution;

import java.util.Optional;

/**
 * The outcome of one calculation of a plan or scenario: its id (ids grow with every calculation),
 * the solution or the message of the error that stopped it, and the configuration it ran with.
 */
public class CalculationJobResult
{
    private final long calculationId;
    private final Optional<SchedulingSolution> solution;
    /**
     * A message rather than an exception object; a present value makes the stored state FAILED.
     */
    private final Optional<String> exception;
    private final OnDemandPlanConfiguration calculationConfiguration;

    public CalculationJobResult(final long calculationId, final Optional<SchedulingSolution> solution,
                                final Optional<String> exception, final OnDemandPlanConfiguration calculationConfiguration)
    {
        this.calculationId = calculationId;
        this.solution = solution;
        this.exception = exception;
        this.calculationConfiguration = calculationConfiguration;
    }

    public long getCalculationId()
    {
        return calculationId;
    }

    public Optional<SchedulingSolution> getSolution()
    {
        return solution;
    }

    public Optional<String> getException()
    {
        return exception;
    }

    public OnDemandPlanConfiguration getCalculationConfiguration()
    {
        return calculationConfiguration;
    }
}
