/*
 * Declares the storage operations for a scenario's abilities, each of which links a person key and
 * a skill key. On top of the reading, foreign-key, converting and cascading-revert contracts it
 * inherits, it adds creation, batch deletion, lookup by skill and a rewrite of user keys.
 */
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
 * Converting reads an ability's fields from a ScenarioAbilityDescription, and every ability
 * request carries the shared EMPTY one.
 */
public interface ScenarioAbilityPersistence extends ScenarioItemReadPersistence<ScenarioAbility>,
        ScenarioItemForeignKeyPersistence,
        ScenarioItemConvertPersistence<ScenarioAbilityDescription, Void>,
        ScenarioCascadingRevertPersistence
{
    ScenarioAbilityAddResponse add(ScenarioAbilityAddRequest addRequest) throws Exception;

    ScenarioOperationResult delete(BatchScenarioItemDeleteRequest deleteRequest) throws Exception;

    List<ScenarioAbility> getForSkill(long scenarioId, String skillItemKey) throws Exception;

    /**
     * Unlike the other methods, it works on the caller's connection and declares no checked
     * exception.
     */
    void updateEntitiesAffectedBy(ConnectionAdapter connection, String currentUserKey, String targetUserKey);
}
