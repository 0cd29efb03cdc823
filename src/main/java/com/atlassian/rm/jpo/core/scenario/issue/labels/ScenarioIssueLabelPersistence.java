package com.atlassian.rm.jpo.core.scenario.issue.labels;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.scenario.issue.labels.data.ScenarioIssueLabel;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The labels of scenario issues. The item key's range is the scenario id.
 */
public interface ScenarioIssueLabelPersistence
{
    /**
     * Replaces the labels of the scenario issue.
     */
    void store(ConnectionAdapter connection, RangedItemKey itemKey, List<ScenarioIssueLabel> labels);

    /**
     * Removes every label of the scenario issue.
     */
    void remove(ConnectionAdapter connection, RangedItemKey itemKey);

    /**
     * The labels by scenario issue row id; rows without labels are left out.
     */
    Map<Long, List<ScenarioIssueLabel>> getForScenarioIssues(ConnectionAdapter connection, Collection<Long> scenarioIssueIds);

    /**
     * Every label used by the issues of the scenario.
     */
    Set<String> getAllLabels(long scenarioId) throws Exception;
}
