package com.atlassian.rm.jpo.core.scenario.ability;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.scenario.ability.data.ScenarioAbility;
import com.atlassian.rm.jpo.core.scenario.ability.data.ScenarioAbilityAddRequest;
import com.atlassian.rm.jpo.core.scenario.ability.data.ScenarioAbilityAddResponse;
import com.atlassian.rm.jpo.core.scenario.ability.data.ScenarioAbilityDescription;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemForeignKeyPersistence;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioItemReadPersistence;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioCascadingRevertPersistence;
import com.atlassian.rm.jpo.core.scenario.common.sql.ScenarioItemConvertPersistence;

import java.util.List;

/**
 * Stores the ability (person has skill) changes of scenarios.
 */
public interface ScenarioAbilityPersistence extends ScenarioItemReadPersistence<ScenarioAbility>,
        ScenarioItemForeignKeyPersistence,
        ScenarioItemConvertPersistence<ScenarioAbilityDescription, Void>,
        ScenarioCascadingRevertPersistence
{
    /**
     * Adds one ability per requested skill to the person.
     *
     * @throws com.atlassian.rm.jpo.core.scenario.ability.sql.DuplicateAbilityAddRequestedException if
     * the scenario already adds one of them
     */
    ScenarioAbilityAddResponse add(ScenarioAbilityAddRequest addRequest) throws Exception;

    /**
     * Marks the abilities deleted in the scenario.
     */
    ScenarioOperationResult delete(BatchScenarioItemDeleteRequest deleteRequest) throws Exception;

    /**
     * @return the ability rows of the scenario for the skill with the given item key
     */
    List<ScenarioAbility> getForSkill(long scenarioId, String skillItemKey) throws Exception;

    void updateEntitiesAffectedBy(ConnectionAdapter connection, String currentUserKey, String targetUserKey);
}
