/*
 * Stores and reads an issue's skill distributions in a scenario, keeping the current and original
 * distributions apart. store and storeOriginal each write one kind for a single issue, while
 * getForScenarioIssues reads one kind, chosen by its original flag, for many issue row ids in a
 * single call.
 */
package com.atlassian.rm.jpo.core.scenario.issue.distribution;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.issue.EstimateDistribution;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;

public interface ScenarioDistributionPersistence
{
    void store(ConnectionAdapter connection, RangedItemKey itemKey, Optional<EstimateDistribution> distribution);

    void storeOriginal(ConnectionAdapter connection, RangedItemKey itemKey, Optional<EstimateDistribution> distribution);

    Map<Long, EstimateDistribution> getForScenarioIssues(ConnectionAdapter connection,
                                                         Collection<Long> scenarioIssueIds, boolean original);
}
