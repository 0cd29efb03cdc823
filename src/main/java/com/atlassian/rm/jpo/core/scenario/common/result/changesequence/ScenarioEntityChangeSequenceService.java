/*
 * Declares reading, raising and removing the per-kind counters of a scenario. Every method except
 * getAll(long) works on a connection the caller supplies.
 */
package com.atlassian.rm.jpo.core.scenario.common.result.changesequence;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;

import java.util.Collection;

/**
 * Keeps the change sequence of every scenario: one counter per kind of item, raised by every
 * change of items of that kind.
 */
public interface ScenarioEntityChangeSequenceService
{
    /**
     * The current value for one kind; 0 before the first change.
     */
    long get(ConnectionAdapter connection, long scenarioId, ScenarioEntityTargetType targetType);

    /**
     * Reads every stored counter without a caller connection; kinds never changed are absent
     * rather than 0.
     */
    ScenarioChangeSequence getAll(long scenarioId) throws Exception;

    ScenarioChangeSequence getAll(ConnectionAdapter connection, long scenarioId);

    /**
     * Raises the counter of the kind by one for a change of the given items, and returns the new
     * value. No items, no change: the result is then empty.
     */
    ScenarioChangeSequence increment(ConnectionAdapter connection, long scenarioId, ScenarioEntityTargetType targetType,
                                     Collection<String> itemKeys);

    /**
     * Removes every counter of the scenario, so each kind starts over from 0.
     */
    void delete(ConnectionAdapter connection, long scenarioId);
}
