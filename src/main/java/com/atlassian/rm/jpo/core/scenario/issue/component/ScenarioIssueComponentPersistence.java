package com.atlassian.rm.jpo.core.scenario.issue.component;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The Jira components of scenario issues. The item key's range is the scenario id.
 */
public interface ScenarioIssueComponentPersistence
{
    /**
     * Replaces the components of the scenario issue; an empty list clears them.
     */
    void store(ConnectionAdapter connection, RangedItemKey itemKey, List<Long> componentIds);

    /**
     * The component ids by scenario issue row id; rows without components are left out.
     */
    Map<Long, List<Long>> getForScenarioIssues(ConnectionAdapter connection, Collection<Long> scenarioIssueIds);
}
