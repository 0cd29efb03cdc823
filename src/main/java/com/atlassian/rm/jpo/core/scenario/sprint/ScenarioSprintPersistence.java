/*
 * Declares the sprint persistence contract by combining read access to scenario sprint rows,
 * foreign-key handling, cascading revert and conversion from ScenarioSprintDescription, plus a
 * batch update. QueryDslScenarioSprintPersistence implements it, and the change collector and
 * commit service both take it by this type.
 */
package com.atlassian.rm.jpo.core.scenario.sprint;

import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemForeignKeyPersistence;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemReadPersistence;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioCascadingRevertPersistence;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioItemConvertPersistence;
import com.atlassian.rm.jpo.core.scenario.sprint.data.ScenarioSprint;
import com.atlassian.rm.jpo.core.scenario.sprint.data.ScenarioSprintDescription;

public interface ScenarioSprintPersistence extends ScenarioItemReadPersistence<ScenarioSprint>,
        ScenarioItemForeignKeyPersistence,
        ScenarioCascadingRevertPersistence,
        ScenarioItemConvertPersistence<ScenarioSprintDescription, Void>
{
    /**
     * The request carries one description and the item keys it applies to.
     */
    ScenarioOperationResult update(BatchScenarioUpdateRequest<ScenarioSprintDescription> updateRequest) throws Exception;
}
