/*
 * Defines committing one scenario item of a single kind. An implementation reports its kind
 * through getScenarioEntityTargetType. Its commit takes the scenario, the item key, an optional
 * generated id and the change sequence the caller holds, and can refuse with
 * ChangeSequenceOutOfSyncException.
 */
package com.atlassian.rm.jpo.core.scenario.common;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioCommitResult;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;
import com.atlassian.rm.jpo.core.scenario.data.ChangeSequenceOutOfSyncException;

import java.util.Optional;

/**
 * Commits the scenario change of one item of one kind: applies it to the stored data and removes
 * it from the scenario.
 */
public interface ScenarioEntityCommitService
{
    /**
     * The one kind of item whose changes this implementation commits.
     */
    ScenarioEntityTargetType getScenarioEntityTargetType();

    /**
     * @param generatedItemId the id the item got when the client created it elsewhere first; the
     *                        scenario item is moved to that id before it is committed
     */
    ScenarioCommitResult commit(Scenario scenario, String itemKey, Optional<Long> generatedItemId,
                                ScenarioChangeSequence changeSequence) throws ChangeSequenceOutOfSyncException;
}
