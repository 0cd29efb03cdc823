/*
 * Entry point for changing a scenario's abilities: adding skills for a person, deleting a batch of
 * abilities and reverting a batch of uncommitted changes. Each call reports a
 * ScenarioOperationResult, and add wraps its result in a ScenarioAbilityAddResponse.
 */
package com.atlassian.rm.jpo.core.scenario.ability;

import com.atlassian.rm.jpo.core.scenario.ability.data.ScenarioAbilityAddRequest;
import com.atlassian.rm.jpo.core.scenario.ability.data.ScenarioAbilityAddResponse;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;

public interface ScenarioAbilityService
{
    ScenarioAbilityAddResponse add(ScenarioAbilityAddRequest addRequest) throws Exception;

    ScenarioOperationResult delete(BatchScenarioItemDeleteRequest deleteRequest) throws Exception;

    ScenarioOperationResult revert(BatchScenarioRevertRequest revertRequest) throws Exception;
}
