/*
 * Defines the stage operations offered to callers: plain stage reads and writes, and merged reads
 * that apply a scenario's changes on top of persisted stages. The default implementation enforces
 * plan permissions, so callers without access get empty results or false instead of errors, except
 * for create.
 */
package com.atlassian.rm.jpo.core.stage;

import com.atlassian.rm.common.api.base.BaseCoreService;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.stage.data.MergedStage;
import com.atlassian.rm.jpo.core.stage.data.Stage;
import com.atlassian.rm.jpo.core.stage.data.StageCreateRequest;
import com.atlassian.rm.jpo.core.stage.data.StageFilter;
import com.atlassian.rm.jpo.core.stage.data.StageUpdateRequest;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public interface StageService extends BaseCoreService<Long, Stage>
{
    Optional<Stage> getStage(long id) throws Exception;

    List<Stage> find(StageFilter filter) throws Exception;

    Collection<MergedStage> findMerged(StageFilter stageFilter) throws Exception;

    /**
     * With no scenario id, the merge uses persisted stages only. When excludeDeleted is true,
     * items the merge marks deleted are dropped.
     */
    Collection<MergedStage> getMergedStages(long planId, Optional<Long> scenarioId, boolean excludeDeleted) throws Exception;

    /**
     * The item key may be a real stage id or a scenario-only key; the latter merges without a
     * persisted stage.
     */
    Optional<MergedStage> getMergedStage(Scenario scenario, String itemKey) throws Exception;

    /**
     * Returns merged stages only for items that the scenario touches.
     */
    List<MergedStage> getMergedScenarioStages(long planId, Optional<Long> scenarioId) throws Exception;

    long create(StageCreateRequest request) throws Exception;

    boolean update(StageUpdateRequest request) throws Exception;

    boolean delete(long id) throws Exception;

    Set<String> getPlanRelevantSkillItemKeys(long planId, Optional<Long> scenarioIdOptional) throws Exception;

    List<Stage> findAllByPlanId(Long planId) throws Exception;

    Optional<Long> getPlanId(long key) throws Exception;
}
