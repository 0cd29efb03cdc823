/*
 * Storage contract for the labels of scenario issues: store, remove and the batch read work on a
 * connection the caller supplies, while getAllLabels needs only a scenario id.
 */
package com.atlassian.rm.jpo.core.scenario.issue.labels;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.scenario.issue.labels.data.ScenarioIssueLabel;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ScenarioIssueLabelPersistence
{
    void store(ConnectionAdapter connection, RangedItemKey itemKey, List<ScenarioIssueLabel> labels);

    void remove(ConnectionAdapter connection, RangedItemKey itemKey);

    Map<Long, List<ScenarioIssueLabel>> getForScenarioIssues(ConnectionAdapter connection, Collection<Long> scenarioIssueIds);

    /**
     * Returns the labels across all issues of the scenario, with duplicates removed.
     */
    Set<String> getAllLabels(long scenarioId) throws Exception;
}
