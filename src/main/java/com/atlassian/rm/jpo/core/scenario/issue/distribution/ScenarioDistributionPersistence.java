package com.atlassian.rm.jpo.core.scenario.issue.distribution;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.basics.issue.EstimateDistribution;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;

/**
 * How scenario issues split their estimates over skills: the distribution of the current estimate
 * and that of the original estimate. The item key's range is the scenario id.
 */
public interface ScenarioDistributionPersistence
{
    void store(ConnectionAdapter connection, RangedItemKey itemKey, Optional<EstimateDistribution> distribution);

    void storeOriginal(ConnectionAdapter connection, RangedItemKey itemKey, Optional<EstimateDistribution> distribution);

    /**
     * The distributions (original ones when original is true) by scenario issue row id; rows
     * without one are left out.
     */
    Map<Long, EstimateDistribution> getForScenarioIssues(ConnectionAdapter connection,
                                                         Collection<Long> scenarioIssueIds, boolean original);
}
