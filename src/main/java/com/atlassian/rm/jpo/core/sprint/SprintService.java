/*
 * Declares reads of board sprints merged with a scenario's sprint rows, and writes of those rows.
 * DefaultSprintService implements it by reading sprints first and laying the UPDATED title and
 * date rows over them.
 */
package com.atlassian.rm.jpo.core.sprint;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.sprint.data.ScenarioSprintDescription;
import com.atlassian.rm.jpo.core.sprint.data.MergedSprint;
import com.atlassian.rm.jpo.core.sprint.data.SprintsForItemKeysGetRequest;
import com.atlassian.rm.jpo.env.sprints.EnvironmentAgileSprint;

import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Board sprints as a scenario sees them: the environment's sprints with the scenario's sprint
 * changes applied.
 */
public interface SprintService
{
    /**
     * The known sprints among the request's item keys; keys that are no sprint id are ignored. The
     * caller is responsible for the plan permission check.
     */
    Set<EnvironmentAgileSprint> getSprintsForItemKeysWithoutPermissionCheck(SprintsForItemKeysGetRequest request)
            throws Exception;

    /**
     * Lists only sprints the scenario changed through an UPDATED row, each with its board sprint
     * as originals. Sprints the scenario leaves alone are absent.
     */
    List<MergedSprint> getMergedScenarioSprints(Scenario scenario) throws Exception;

    /**
     * The sprint as the scenario sees it; empty for an unknown sprint.
     */
    Optional<MergedSprint> getMergedSprint(Scenario scenario, String itemKey) throws Exception;

    /**
     * Writes the title and date changes of the sprints into the scenario.
     */
    void update(BatchScenarioUpdateRequest<ScenarioSprintDescription> request) throws Exception;

    /**
     * Takes back the scenario's sprint rows that the request names. DefaultSprintService runs this
     * inside a database connection from its DatabaseProvider.
     */
    void revert(BatchScenarioRevertRequest request) throws Exception;
}
