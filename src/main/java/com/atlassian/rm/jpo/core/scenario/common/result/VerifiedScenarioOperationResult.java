/*
 * Holds the filtered change count and change sequence that a gatekeeper produced; the commit
 * gatekeeper turns it back into a ScenarioOperationResult with from.
 */
package com.atlassian.rm.jpo.core.scenario.common.result;

import com.atlassian.rm.jpo.core.scenario.common.result.changecount.ScenarioChangeCount;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;

/**
 * An operation result checked against the scenario it was made for: it reports only items of that
 * scenario. Only a gatekeeper service makes one.
 */
public class VerifiedScenarioOperationResult
{
    private final ScenarioChangeCount changeCount;
    private final ScenarioChangeSequence changeSequence;

    /**
     * Package-private, so only classes in this package, the gatekeepers among them, can create
     * one.
     */
    VerifiedScenarioOperationResult(final ScenarioChangeCount changeCount, final ScenarioChangeSequence changeSequence)
    {
        this.changeCount = changeCount;
        this.changeSequence = changeSequence;
    }

    public ScenarioChangeCount getChangeCount()
    {
        return changeCount;
    }

    public ScenarioChangeSequence getChangeSequence()
    {
        return changeSequence;
    }
}
