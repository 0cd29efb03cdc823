/*
 * Defines the read side for scenario issues. It can list every row of a scenario with its combined
 * key, or look up one row by combined key, which is empty when no row matches. It also gives the
 * ids of updated issues and the project ids found in a scenario.
 */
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

    Optional<ScenarioIssueRow> get(String combinedKey) throws Exception;

    Collection<String> getUpdatedIssueIdsInScenario(long scenarioId) throws Exception;

    Set<Long> getAllProjectIdsInScenario(long scenarioId) throws Exception;
}
