/*
 * Provides stage reads and writes gated by plan permissions, and builds merged views that combine
 * persisted stages with scenario changes. Read paths check that the plan is viewable and return
 * empty results rather than throwing when it is not, while create, update and delete require edit
 * permission. Merged reads load scenario stages and persisted stages, enrich the persisted ones
 * with skills fetched from the environment, and hand both lists to the merger. Bulk reads load
 * every matching stage first and then drop those whose plan the caller cannot view, so counts and
 * pages reflect only visible stages.
 */
package com.atlassian.rm.jpo.core.stage;

import com.atlassian.rm.common.basics.Identifiable;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.core.CollectionUtils;
import com.atlassian.rm.common.core.paginate.PaginateUtility;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.api.permissions.data.Permission;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenariofiableItem;
import com.atlassian.rm.jpo.core.permissions.PlanPermissionService;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityUtil;
import com.atlassian.rm.jpo.core.scenario.common.ScenariofiableItemFilter;
import com.atlassian.rm.jpo.core.scenario.stage.ScenarioStagePersistence;
import com.atlassian.rm.jpo.core.scenario.stage.data.ScenarioStage;
import com.atlassian.rm.jpo.core.stage.data.BaseStage;
import com.atlassian.rm.jpo.core.stage.data.EnrichedStage;
import com.atlassian.rm.jpo.core.stage.data.MergedStage;
import com.atlassian.rm.jpo.core.stage.data.Stage;
import com.atlassian.rm.jpo.core.stage.data.StageCreateRequest;
import com.atlassian.rm.jpo.core.stage.data.StageFilter;
import com.atlassian.rm.jpo.core.stage.data.StageUpdateRequest;
import com.atlassian.rm.jpo.core.stage.enrichment.StageEnricher;
import com.atlassian.rm.jpo.core.stage.merging.StageMerger;
import com.atlassian.rm.jpo.env.skills.EnvironmentSkillService;
import com.atlassian.rm.jpo.env.skills.Skill;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.stage.DefaultStageService")
public class DefaultStageService implements StageService
{
    private final StagePersistence stagePersistence;
    private final DatabaseProvider databaseProvider;
    private final ScenarioStagePersistence scenarioStagePersistence;
    private final EnvironmentSkillService environmentSkillService;
    private final StageEnricher stageEnricher;
    private final StageMerger stageMerger;
    private final PlanPermissionService planPermissionService;

    @Autowired
    public DefaultStageService(StagePersistence stagePersistence, DatabaseProvider databaseProvider,
        ScenarioStagePersistence scenarioStagePersistence, EnvironmentSkillService environmentSkillService,
        StageEnricher stageEnricher, StageMerger stageMerger, PlanPermissionService planPermissionService
    )
    {
        this.stagePersistence = stagePersistence;
        this.databaseProvider = databaseProvider;
        this.scenarioStagePersistence = scenarioStagePersistence;
        this.environmentSkillService = environmentSkillService;
        this.stageEnricher = stageEnricher;
        this.stageMerger = stageMerger;
        this.planPermissionService = planPermissionService;
    }

    @VisibleForTesting
    boolean isPlanEditable(long planId) throws Exception
    {
        // Only EDIT is passed, so this gates the write paths.
        return planPermissionService.checkPermissions(planId, new HashSet<>(Arrays.asList(Permission.EDIT)));
    }

    @VisibleForTesting
    boolean isPlanViewable(long planId) throws Exception
    {
        // Both EDIT and VIEW are passed; how the set is combined is decided by checkPermissions,
        // and every read path in this class goes through this or the bulk filter below.
        return planPermissionService.checkPermissions(planId, new HashSet<>(Arrays.asList(Permission.EDIT, Permission.VIEW)));
    }

    private List<Stage> stagesForViewablePlans(Collection<Stage> stages)
    {
        // Distinct plan ids are collected so the permission service is asked once per batch rather
        // than once per stage.
        Set<Long> planIds = stages.stream().map(BaseStage::getPlanId).collect(Collectors.toSet());
        Set<Long> viewablePlanIds = planPermissionService.filterIdentifiersByPermissions(planIds,
            new HashSet<>(Arrays.asList(Permission.EDIT, Permission.VIEW)));

        // Input order is kept. For example, stages from plans 1, 1 and 2 with only plan 1 viewable
        // yield the two plan-1 stages.
        return stages.stream().filter(stage -> viewablePlanIds.contains(stage.getPlanId())).collect(Collectors.toList());
    }

    @Override
    public List<Stage> findAllByPlanId(Long planId) throws Exception
    {
        if (isPlanViewable(planId))
        {
            return stagePersistence.findAllByPlanId(planId);
        }
        else
        {
            return Collections.emptyList();
        }
    }

    @Override
    public Optional<Long> getPlanId(long key) throws Exception
    {
        // A stage on a plan the caller cannot view gives the same empty result as a missing stage.
        Optional<Long> planId = stagePersistence.getPlanId(key);
        if (planId.isPresent() && isPlanViewable(planId.get()))
        {
            return planId;
        }
        else
        {
            return Optional.empty();
        }
    }

    @Override
    public Optional<Stage> getStage(long id) throws Exception
    {
        Optional<Stage> stage = stagePersistence.get(id);
        if (stage.isPresent() && isPlanViewable(stage.get().getPlanId()))
        {
            return stage;
        }
        return Optional.empty();
    }

    @Override
    public List<Stage> find(StageFilter filter) throws Exception
    {
        List<Stage> stages = databaseProvider.run(connection -> stagePersistence.find(connection, filter));
        // The query runs inside a connection from the database provider, and the permission filter
        // is applied to its result afterwards.
        return stagesForViewablePlans(stages);
    }

    @Override
    public Collection<MergedStage> findMerged(StageFilter stageFilter) throws Exception
    {
        Optional<Long> scenarioIdOptional = stageFilter.getScenarioId();
        long planId = stageFilter.getPlanId();
        if (isPlanViewable(planId))
        {
            if (!stageFilter.getItemKeys().isPresent())
            {
                // Without item keys this is the full merged list for the plan, with deleted items
                // kept.
                return getMergedStages(planId, scenarioIdOptional, false);
            }

            // With no scenario there are no scenario changes to apply, so only persisted stages
            // take part in the merge.
            List<ScenarioStage> scenarioStages = scenarioIdOptional.isPresent()
                ? scenarioStagePersistence.getSubSet(scenarioIdOptional.get(),
                new HashSet<>(stageFilter.getItemKeys().get())) : new ArrayList<>();

            // Only the plan, scenario and item keys from the incoming filter are carried into this
            // query.
            List<Stage> stages = databaseProvider.run(connection -> stagePersistence.find(connection,
                StageFilter.StageFilterBuilder.builder(planId, scenarioIdOptional).setItemKeys(stageFilter.getItemKeys()).build()));

            return stageMerger.getMergedStages(scenarioStages, enrichStages(stages));
        }
        else
        {
            return Collections.emptyList();
        }
    }

    @Override
    public Collection<MergedStage> getMergedStages(long planId, Optional<Long> scenarioId, boolean excludeDeleted) throws Exception
    {
        if (isPlanViewable(planId))
        {
            List<ScenarioStage> scenarioStages = scenarioId.isPresent() ? scenarioStagePersistence.getAll(scenarioId.get())
                : new ArrayList<>();

            List<Stage> stages = databaseProvider.run(connection -> stagePersistence.find(connection,
                StageFilter.StageFilterBuilder.builder(planId, scenarioId).build()));

            List<MergedStage> mergedStages = stageMerger.getMergedStages(scenarioStages, enrichStages(stages));

            // Deleted items are filtered after merging, so a scenario deletion can remove a
            // persisted stage from the result.
            return excludeDeleted ? ScenariofiableItemFilter.excludeDeleted(mergedStages) : mergedStages;
        }
        else
        {
            return Collections.emptyList();
        }
    }

    @Override
    public Optional<MergedStage> getMergedStage(final Scenario scenario, final String itemKey) throws Exception
    {
        if (isPlanViewable(scenario.getPlanId()))
        {
            // The scenario stage and the persisted stage are read on the same connection.
            return databaseProvider.run(connection -> {
                Optional<ScenarioStage> scenarioStage = scenarioStagePersistence.get(connection, scenario.getScenarioId(), itemKey);
                // A key that is not a real id has no persisted counterpart, so the merge uses the
                // scenario stage alone.
                if (!ScenarioEntityUtil.isRealId(itemKey))
                {
                    return stageMerger.getMerged(scenarioStage, Optional.empty());
                }
                // The stage is looked up within the scenario's plan, so an id belonging to another
                // plan is not merged in.
                Optional<Stage> stage = stagePersistence.getForPlan(connection, scenario.getPlanId(), Long.parseLong(itemKey));
                // If the stage's skill is not found, enrichStage gives empty and the result is
                // merged as if no persisted stage existed.
                return stageMerger.getMerged(scenarioStage, enrichStage(stage));
            });
        }
        else
        {
            return Optional.empty();
        }
    }

    @Override
    public List<MergedStage> getMergedScenarioStages(long planId, Optional<Long> scenarioIdOptional) throws Exception
    {
        if (isPlanViewable(planId))
        {
            List<ScenarioStage> scenarioStages = scenarioIdOptional.isPresent()
                ? scenarioStagePersistence.getAll(scenarioIdOptional.get())
                : new ArrayList<>();

            // Only persisted stages that the scenario stages refer to by real id are loaded.
            // Lists.transform gives a lazy view of the ids as strings, which is what the item key
            // filter takes.
            List<String> scenarioRealIds = Lists.transform(ScenarioEntityUtil.extractRealIdsAsLong(scenarioStages), key -> key.toString());
            List<Stage> scenarioRelevantStages = databaseProvider.run(connection ->
                stagePersistence.find(connection, StageFilter.StageFilterBuilder.builder(planId, scenarioIdOptional)
                    .setItemKeys(Optional.of(scenarioRealIds)).build()));
            return stageMerger.getMergedStages(scenarioStages, enrichStages(scenarioRelevantStages));
        }
        else
        {
            return Collections.emptyList();
        }
    }

    @Override
    public long create(StageCreateRequest request) throws Exception
    {
        if (!isPlanEditable(request.getPlanId()))
        {
            // Unlike update and delete, which return false, create throws when the plan is not
            // editable.
            throw new SecurityException("Plan is not editable: " + request.getPlanId());
        }
        return databaseProvider.run(connection -> stagePersistence.insert(connection, request));
    }

    @Override
    public boolean update(StageUpdateRequest request) throws Exception
    {
        // The stored stage is read first, so the permission check uses the plan the stage belongs
        // to, not anything in the request.
        Optional<Stage> stage = stagePersistence.get(request.getId());
        if (stage.isPresent() && isPlanEditable(stage.get().getPlanId()))
        {
            return databaseProvider.run(connection -> stagePersistence.update(connection, request));
        }
        else
        {
            return false;
        }
    }

    @Override
    public boolean delete(long id) throws Exception
    {
        Optional<Stage> stage = stagePersistence.get(id);
        // Missing stages and non-editable plans both give false, so callers cannot tell the two
        // apart.
        if (stage.isPresent() && isPlanEditable(stage.get().getPlanId()))
        {
            return stagePersistence.delete(id);
        }
        else
        {
            return false;
        }
    }

    @Override
    public Set<String> getPlanRelevantSkillItemKeys(long planId, Optional<Long> scenarioIdOptional) throws Exception
    {
        if (!isPlanViewable(planId))
        {
            return Collections.emptySet();
        }

        // Deleted items are kept, so their keys are included in the returned set.
        Collection<MergedStage> mergedStages = getMergedStages(planId, scenarioIdOptional, false);
        return CollectionUtils.getKeysOfCollection(mergedStages, ScenariofiableItem::getItemKey);
    }

    private List<EnrichedStage> enrichStages(List<Stage> stages) throws DataValidationException, EnvironmentServiceException
    {
        // One skill id is taken per stage, and all of them are fetched in a single call. The
        // enricher receives the whole id-to-skill map.
        List<Long> stageSkillIds = Lists.newArrayList(Iterables.transform(stages, Stage::getSkillId));
        Map<Long, Skill> environmentSkills = environmentSkillService.get(stageSkillIds);

        return stageEnricher.enrich(stages, environmentSkills);
    }

    private Optional<EnrichedStage> enrichStage(Optional<Stage> stage) throws EnvironmentServiceException, DataValidationException
    {
        if (!stage.isPresent())
        {
            return Optional.empty();
        }

        Map<Long, Skill> environmentSkills = environmentSkillService.get(Lists.newArrayList(stage.get().getSkillId()));
        // A skill missing from the environment makes the single-stage path return empty rather
        // than fail.
        if (!environmentSkills.containsKey(stage.get().getSkillId()))
        {
            return Optional.empty();
        }

        return Optional.of(stageEnricher.enrich(stage.get(), environmentSkills.get(stage.get().getSkillId())));
    }

    @Override
    public boolean exists(Long id) throws Exception
    {
        // Because this goes through getStage, a stage on a non-viewable plan reports as absent.
        return getStage(id).isPresent();
    }

    @Override
    public Set<Long> exists(Set<Long> ids) throws Exception {
        Collection<Stage> stages = findAll(ids);
        // The result holds only the ids that exist and are viewable, so it is a subset of the
        // input.
        return new HashSet<>(Collections2.transform(stages, Identifiable::getId));
    }

    @Override
    public long count() throws Exception
    {
        // Every stage is loaded and filtered in memory, so the count covers only stages on
        // viewable plans.
        return stagesForViewablePlans(stagePersistence.findAll()).size();
    }

    @Override
    public Collection<Stage> findAll(int page, int size) throws Exception
    {
        List<Stage> stages = stagesForViewablePlans(stagePersistence.findAll());
        // Pagination runs after permission filtering, so pages have no gaps. Page numbering starts
        // at one.
        return PaginateUtility.paginateStartCountAtOne(stages, page, size);
    }

    @Override
    public Collection<Stage> findAll(Set<Long> ids) throws Exception {
        return stagesForViewablePlans(stagePersistence.findAll(ids));
    }
}
