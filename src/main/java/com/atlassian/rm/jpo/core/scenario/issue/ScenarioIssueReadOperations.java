package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemReadPersistence;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public interface ScenarioIssueReadOperations extends ScenarioItemReadPersistence<ScenarioIssue>
{
    List<ScenarioIssueRow> getAllRows(long scenarioId) throws Exception;

    /**
     * The scenario issue of a combined key (see ScenarioItemKeyHandler.combine).
     */
    Optional<ScenarioIssueRow> get(String combinedKey) throws Exception;

    Collection<String> getUpdatedIssueIdsInScenario(long scenarioId) throws Exception;

    /**
     * The projects of the issues added in the scenario.
     */
    Set<Long> getAllProjectIdsInScenario(long scenarioId) throws Exception;
}
