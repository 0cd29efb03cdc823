/*
 * Records touched keys per kind in an EnumMap of insertion-ordered maps. Entries are added only
 * through add, which code outside the package reaches through ScenarioChangeCountFactory, and
 * counts are merged with incorporate. Readers get fresh sets, read-only views, counts or filtered
 * copies.
 */
package com.atlassian.rm.jpo.core.scenario.common.result.changecount;

import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;

import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The scenario items an operation touched (or a scenario holds), by kind of item and by what the
 * scenario does to them. The range of each key is its scenario. An item counts once per kind, under
 * the scenario type it was last recorded with.
 */
public class ScenarioChangeCount
{
    /**
     * Kinds iterate in enum declaration order, and keys within a kind in first-recorded order;
     * putting a key again replaces its type but keeps its place. A kind appears here only with at
     * least one key, since only add creates an inner map and it always puts a key.
     */
    private final Map<ScenarioEntityTargetType, Map<RangedItemKey, ScenarioType>> changes =
            new EnumMap<>(ScenarioEntityTargetType.class);

    public ScenarioChangeCount()
    {
    }

    void add(final ScenarioEntityTargetType targetType, final ScenarioType scenarioType, final RangedItemKey itemKey)
    {
        Map<RangedItemKey, ScenarioType> keys = changes.get(targetType);
        if (keys == null)
        {
            keys = new LinkedHashMap<>();
            changes.put(targetType, keys);
        }
        keys.put(itemKey, scenarioType);
    }

    /**
     * Adds what the other count holds; an item in both keeps the other count's scenario type.
     */
    public void incorporate(final ScenarioChangeCount other)
    {
        for (final Map.Entry<ScenarioEntityTargetType, Map<RangedItemKey, ScenarioType>> entry : other.changes.entrySet())
        {
            for (final Map.Entry<RangedItemKey, ScenarioType> key : entry.getValue().entrySet())
            {
                add(entry.getKey(), key.getValue(), key.getKey());
            }
        }
    }

    public Set<RangedItemKey> getAllAffectedKeys()
    {
        // A new set on each call, so changing it leaves the count alone; a key under two kinds
        // appears once.
        final Set<RangedItemKey> keys = new LinkedHashSet<>();
        for (final Map<RangedItemKey, ScenarioType> byKey : changes.values())
        {
            keys.addAll(byKey.keySet());
        }
        return keys;
    }

    public Set<ScenarioEntityTargetType> getTargetTypes()
    {
        // A read-only view of the live key set, so kinds added later show up in it.
        return Collections.unmodifiableSet(changes.keySet());
    }

    /**
     * The keys of one kind with their scenario type, in the order they were recorded.
     */
    public Map<RangedItemKey, ScenarioType> getAffectedKeys(final ScenarioEntityTargetType targetType)
    {
        final Map<RangedItemKey, ScenarioType> keys = changes.get(targetType);
        // An unknown kind gives an empty map; otherwise the result is a read-only view that
        // reflects later adds.
        return keys == null ? Collections.<RangedItemKey, ScenarioType>emptyMap() : Collections.unmodifiableMap(keys);
    }

    /**
     * Counts the keys of one kind that were recorded with the given type. Example: a kind holding
     * a→X, b→Y, c→X gives 2 for X and 1 for Y.
     */
    public int getCount(final ScenarioEntityTargetType targetType, final ScenarioType scenarioType)
    {
        int count = 0;
        for (final ScenarioType type : getAffectedKeys(targetType).values())
        {
            if (type == scenarioType)
            {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds a new count from the keys that pass, keeping kind, type and order; a kind with no
     * passing key is left out, and this count is unchanged.
     */
    public ScenarioChangeCount filter(final Predicate<RangedItemKey> filter)
    {
        final ScenarioChangeCount result = new ScenarioChangeCount();
        for (final Map.Entry<ScenarioEntityTargetType, Map<RangedItemKey, ScenarioType>> entry : changes.entrySet())
        {
            for (final Map.Entry<RangedItemKey, ScenarioType> key : entry.getValue().entrySet())
            {
                if (filter.test(key.getKey()))
                {
                    result.add(entry.getKey(), key.getValue(), key.getKey());
                }
            }
        }
        return result;
    }

    @Override
    public String toString()
    {
        return "ScenarioChangeCount" + changes;
    }
}
