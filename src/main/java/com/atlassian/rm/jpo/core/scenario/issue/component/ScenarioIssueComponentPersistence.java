/*
 * Stores and reads the component id lists of scenario issues. A list is written per ranged item
 * key and read in bulk for many scenario issue row ids at once.
 */
package com.atlassian.rm.jpo.core.scenario.issue.component;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface ScenarioIssueComponentPersistence
{
    void store(ConnectionAdapter connection, RangedItemKey itemKey, List<Long> componentIds);

    Map<Long, List<Long>> getForScenarioIssues(ConnectionAdapter connection, Collection<Long> scenarioIssueIds);
}
