/*
 * Pairs a change count and a change sequence into one mutable result. Parts of an operation start
 * from empty and add theirs with incorporate, and the gatekeepers read both halves to build a
 * verified result. The two objects are held, not copied, so changes made through incorporate
 * affect them wherever they are referenced.
 */
package com.atlassian.rm.jpo.core.scenario.common.result;

import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.scenario.common.result.changecount.ScenarioChangeCount;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;

import java.util.Iterator;
import java.util.Optional;

/**
 * What a scenario operation did: the items it touched and the change sequence after it. Results of
 * the parts of an operation are collected into one with incorporate.
 */
public class ScenarioOperationResult
{
    private final ScenarioChangeCount changeCount;
    private final ScenarioChangeSequence changeSequence;

    private ScenarioOperationResult(final ScenarioChangeCount changeCount, final ScenarioChangeSequence changeSequence)
    {
        this.changeCount = changeCount;
        this.changeSequence = changeSequence;
    }

    public static ScenarioOperationResult empty()
    {
        // New objects on every call, so two empty results never share state.
        return new ScenarioOperationResult(new ScenarioChangeCount(), new ScenarioChangeSequence());
    }

    public static ScenarioOperationResult from(final ScenarioChangeCount changeCount, final ScenarioChangeSequence changeSequence)
    {
        // Wraps the given objects as they are; later incorporate calls on this result change them.
        return new ScenarioOperationResult(changeCount, changeSequence);
    }

    public ScenarioChangeCount getChangeCount()
    {
        return changeCount;
    }

    public ScenarioChangeSequence getChangeSequence()
    {
        return changeSequence;
    }

    public void incorporate(final ScenarioOperationResult other)
    {
        // Changes this result in place; the count of other is only read.
        changeCount.incorporate(other.changeCount);
        changeSequence.incorporate(other.changeSequence);
    }

    /**
     * The item an operation on one item touched: the first one recorded (an add records the added
     * item before anything it caused). Empty when nothing was touched.
     */
    public Optional<RangedItemKey> getSingleKey()
    {
        // The order comes from getAllAffectedKeys: kinds in enum declaration order, and keys
        // within a kind in the order they were recorded.
        final Iterator<RangedItemKey> keys = changeCount.getAllAffectedKeys().iterator();
        return keys.hasNext() ? Optional.of(keys.next()) : Optional.<RangedItemKey>empty();
    }

    @Override
    public String toString()
    {
        return "ScenarioOperationResult{" + changeCount + ", " + changeSequence + "}";
    }
}
