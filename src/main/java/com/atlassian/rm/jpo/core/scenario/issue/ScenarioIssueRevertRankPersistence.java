/*
 * Runs on the caller's connection and returns the change sequence produced by the revert, so the
 * caller can merge it with the results of its other changes.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;

/**
 * Reverts the rank of issues in a scenario: the issues fall back to their Jira rank.
 */
public interface ScenarioIssueRevertRankPersistence
{
    ScenarioChangeSequence revertRank(ConnectionAdapter connection, BatchScenarioRevertRequest revertRequest)
            throws Exception;
}
