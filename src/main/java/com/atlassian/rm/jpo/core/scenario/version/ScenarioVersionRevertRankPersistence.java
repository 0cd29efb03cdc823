/*
 * Declares the single operation that undoes the scenario ranks of the versions picked by a batch
 * revert request.
 */
package com.atlassian.rm.jpo.core.scenario.version;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;

/**
 * Drops the ranks versions have in a scenario, so they show at their default rank again.
 */
public interface ScenarioVersionRevertRankPersistence
{
    /**
     * Works on the caller's connection and returns the change sequence that the revert produced;
     * any failure surfaces as an Exception.
     */
    ScenarioChangeSequence revertRank(ConnectionAdapter connection, BatchScenarioRevertRequest revertRequest) throws Exception;
}
