/*
 * Pairs a scenario issue id with its item key; its static helpers split a collection of such pairs
 * into a set of ids and a set of keys.
 */
package com.atlassian.rm.jpo.core.scenario.issue.sql;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Value object to combine scenario issue ids and issue keys;
 * 
 */
class IdIssueTuple
{
    private final long issueScenarioId;
    private final String itemKey;

    IdIssueTuple(long issueScenarioId, String itemKey)
    {
        this.issueScenarioId = issueScenarioId;
        this.itemKey = itemKey;
    }

    long getIssueScenarioId()
    {
        return this.issueScenarioId;
    }

    String getItemKey()
    {
        return this.itemKey;
    }

    /**
     * Repeated ids collapse, so the set can be smaller than the input; an empty input gives an
     * empty set.
     */
    public static Set<Long> extractScenarioIds(Collection<IdIssueTuple> tuples)
    {
        Set<Long> scenarioIds = new HashSet<Long>(tuples.size());
        for (IdIssueTuple tuple : tuples)
        {
            scenarioIds.add(tuple.getIssueScenarioId());
        }
        return scenarioIds;
    }

    /**
     * The declared type is Collection, but it is backed by a HashSet, so repeated keys appear once
     * and no input order is kept.
     */
    public static Collection<String> extractItemKeys(Collection<IdIssueTuple> tuples)
    {
        Set<String> itemKeys = new HashSet<String>(tuples.size());
        for (IdIssueTuple tuple : tuples)
        {
            itemKeys.add(tuple.getItemKey());
        }
        return itemKeys;
    }
}
