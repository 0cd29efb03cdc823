/*
 * Stage operations that a caller runs on a scenario without handing in a connection, unlike
 * ScenarioStagePersistence. Two overloads bundle a stage change with changes to skills, so both
 * take effect in one transaction. Every method may throw any Exception, which callers must handle.
 */
package com.atlassian.rm.jpo.core.scenario.stage;

import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.stage.data.ScenarioStageAddWithAssociatedSkillsResult;
import com.atlassian.rm.jpo.core.scenario.stage.data.ScenarioStageDescription;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

public interface ScenarioStageService
{
    /**
     * Adds a new stage; it needs a title.
     */
    ScenarioOperationResult add(ScenarioAddRequest<ScenarioStageDescription> addRequest) throws Exception;

    /**
     * Adds a new stage and moves the given skills (item keys, may be null) into it, in one
     * transaction.
     */
    ScenarioStageAddWithAssociatedSkillsResult add(ScenarioAddRequest<ScenarioStageDescription> addRequest,
                                                   @Nullable List<String> skills) throws Exception;

    /**
     * Applies one description to every stage key in the batch.
     */
    ScenarioOperationResult update(BatchScenarioUpdateRequest<ScenarioStageDescription> updateRequest) throws Exception;

    /**
     * Deletes the batch's stages; unlike the overload below, it names no skills and no alternate
     * stage.
     */
    ScenarioOperationResult delete(BatchScenarioItemDeleteRequest deleteRequest) throws Exception;

    /**
     * Deletes the stages and the given skills (item keys, may be null), in one transaction. The other
     * skills of the deleted stages move to the alternate stage, or lose their stage without one.
     */
    ScenarioOperationResult delete(BatchScenarioItemDeleteRequest deleteRequest, @Nullable List<String> skills,
                                   Optional<String> alternate) throws Exception;

    /**
     * Reverts the scenario's changes to the stages in the request.
     */
    ScenarioOperationResult revert(BatchScenarioRevertRequest revertRequest) throws Exception;
}
