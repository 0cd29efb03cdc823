/*
 * Contract for keeping one calculation result per plan and per scenario, where an empty scenario
 * id means the plan's own result.
 */
package com.atlassian.rm.jpo.core.scheduling.sql;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.plan.data.PortfolioPlanVersion;
import com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJobResult;

import java.util.Optional;

/**
 * Keeps the latest calculation result of each plan (no scenario) and each scenario.
 */
public interface SolutionStorePersistence
{
    /**
     * Stores the result as the latest of the plan or scenario, replacing the one stored before.
     */
    void store(long planId, Optional<Long> scenarioId, CalculationJobResult result,
               Optional<PortfolioPlanVersion> portfolioPlanVersion) throws Exception;

    /**
     * Empty when nothing has been stored for the plan or scenario.
     */
    Optional<CalculationJobResult> getLatest(long planId, Optional<Long> scenarioId) throws Exception;

    /**
     * The id of the stored calculation of the plan or scenario, without loading it.
     */
    Optional<Long> getLatestCalculationId(long planId, Optional<Long> scenarioId) throws Exception;

    /**
     * The time the stored calculation of the plan or scenario was stored at (epoch millis).
     */
    Optional<Long> getLatestCalculationTime(long planId, Optional<Long> scenarioId) throws Exception;

    /**
     * The highest calculation id ever stored, so that new ids can follow it.
     */
    Optional<Long> getMaxCalculationId() throws Exception;

    /**
     * Opens its own connection for the deletion; use the overload below to delete as part of other
     * work on the same connection.
     */
    void clear(long planId, Optional<Long> scenarioId) throws Exception;

    /**
     * Deletes the stored result of the plan or scenario within the caller's transaction.
     */
    void clear(long planId, Optional<Long> scenarioId, ConnectionAdapter connection) throws Exception;
}
