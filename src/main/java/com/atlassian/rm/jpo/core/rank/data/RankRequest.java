/*
 * Immutable holder of a scenario and its rank operations; the constructor rejects a null scenario
 * or a null list.
 */
package com.atlassian.rm.jpo.core.rank.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Rank operations to run, in order, within one scenario.
 */
public class RankRequest
{
    private final Scenario scenario;
    private final List<RankOperationDescription> rankOperationDescriptions;

    public RankRequest(final Scenario scenario, final List<RankOperationDescription> rankOperationDescriptions)
            throws DataValidationException
    {
        this.scenario = Validation.notNull(scenario);
        // The list is copied into an immutable list, so later changes to the caller's list do not
        // reach the request; an empty list is accepted, and a null element throws
        // NullPointerException.
        this.rankOperationDescriptions = ImmutableList.copyOf(Validation.notNull(rankOperationDescriptions));
    }

    public Scenario getScenario()
    {
        return scenario;
    }

    public List<RankOperationDescription> getRankOperationDescriptions()
    {
        return rankOperationDescriptions;
    }
}
