/*
 * Keeps one long counter per ScenarioEntityTargetType in a mutable map: set overwrites a kind,
 * incorporate keeps the larger of two values, incorporatePrevious only fills kinds still missing,
 * and isOlderThan compares only the kinds both sides share. Nothing is synchronized, so an
 * instance should not be changed from several threads at once.
 */
package com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data;

import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;

/**
 * How far the changes of a scenario have gone, per kind of item: a counter that grows with every
 * change of an item of that kind. A client keeps the sequence it last saw; an operation with an
 * older sequence works on stale data. An empty sequence knows nothing and is never older.
 */
public class ScenarioChangeSequence
{
    /**
     * A missing key means the kind is unknown, not zero. The EnumMap keeps its keys in enum
     * declaration order, which is the order of iteration and of toString.
     */
    private final Map<ScenarioEntityTargetType, Long> sequences = new EnumMap<>(ScenarioEntityTargetType.class);

    public ScenarioChangeSequence()
    {
    }

    public Optional<Long> get(final ScenarioEntityTargetType targetType)
    {
        return Optional.ofNullable(sequences.get(targetType));
    }

    /**
     * A read-only view, so later set and incorporate calls show through it.
     */
    public Map<ScenarioEntityTargetType, Long> getSequences()
    {
        return Collections.unmodifiableMap(sequences);
    }

    /**
     * Overwrites even with a lower value, unlike incorporate.
     */
    public void set(final ScenarioEntityTargetType targetType, final long sequence)
    {
        sequences.put(targetType, sequence);
    }

    /**
     * Keeps the per-kind maximum: for a kind at 3 here and 5 in other, 5 is kept, and at 7 here, 7
     * stays. Kinds only other has are copied; kinds only this has are untouched.
     */
    public void incorporate(final ScenarioChangeSequence other)
    {
        for (final Map.Entry<ScenarioEntityTargetType, Long> entry : other.sequences.entrySet())
        {
            final Long current = sequences.get(entry.getKey());
            if (current == null || current < entry.getValue())
            {
                sequences.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Takes the values of the kinds only the previous sequence knows; the kinds this sequence knows
     * keep their values.
     */
    public void incorporatePrevious(final ScenarioChangeSequence previous)
    {
        for (final Map.Entry<ScenarioEntityTargetType, Long> entry : previous.sequences.entrySet())
        {
            if (!sequences.containsKey(entry.getKey()))
            {
                sequences.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * True when, for some kind this sequence knows, the other sequence is further.
     */
    public boolean isOlderThan(final ScenarioChangeSequence other)
    {
        for (final Map.Entry<ScenarioEntityTargetType, Long> entry : sequences.entrySet())
        {
            final Long otherValue = other.sequences.get(entry.getKey());
            // A kind absent from other never counts, so {k=3} is older than {k=5} but not older
            // than an empty sequence, and two sequences can each be not older than the other.
            if (otherValue != null && otherValue > entry.getValue())
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString()
    {
        return "ScenarioChangeSequence" + sequences;
    }
}
