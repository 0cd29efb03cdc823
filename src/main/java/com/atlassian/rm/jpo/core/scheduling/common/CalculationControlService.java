package com.atlassian.rm.jpo.core.scheduling.common;

import com.atlassian.rm.jpo.core.scheduling.jobs.OnDemandPlanConfiguration;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;

/**
 * Starts and cancels calculations. A plan (empty scenario) and each scenario have at most one
 * running calculation; starting another cancels the one that runs.
 */
public interface CalculationControlService
{
    /**
     * Starts calculating the plan or scenario in the background.
     *
     * @param selectedIssueIds the Jira issue ids the calculation may move; empty to move every
     *                         issue
     * @return the id of the calculation
     */
    long startAsynchronousCalculationJob(long planId, Optional<Long> scenarioId, OnDemandPlanConfiguration configuration,
                                         Set<Long> selectedIssueIds) throws Exception;

    /**
     * Starts calculating each plan of the program (each plan as a whole), with the configuration
     * the plan keeps.
     *
     * @return the ids of the calculations
     */
    Collection<Long> startAsynchronousCalculationJobs(long programId) throws Exception;

    /**
     * Cancels the running calculation of the plan or scenario, if there is one.
     */
    void cancel(long planId, Optional<Long> scenarioId) throws Exception;
}
