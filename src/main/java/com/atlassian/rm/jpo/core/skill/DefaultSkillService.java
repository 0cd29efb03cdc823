/*
 * Builds the merged view of a plan's skills, optionally overlaid with a scenario's skill changes.
 * Each public path gathers three inputs: stored plan skills read through a database connection,
 * scenario skill rows, and environment skills keyed by real id. PlanSkillEnricher then attaches
 * the environment skills to the plan skills, and SkillMerger combines those with the scenario
 * rows. The paths differ only in which ids and rows they load: caller-given item keys, the whole
 * plan plus an optional scenario, or just the ids the scenario rows refer to. The same environment
 * skill map goes to both the enricher and the merger.
 */
package com.atlassian.rm.jpo.core.skill;

import com.atlassian.rm.common.core.CollectionUtils;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenariofiableItem;
import com.atlassian.rm.jpo.core.planskill.PlanSkillPersistence;
import com.atlassian.rm.jpo.core.planskill.data.BasePlanSkill;
import com.atlassian.rm.jpo.core.planskill.data.PlanSkill;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityUtil;
import com.atlassian.rm.jpo.core.scenario.common.ScenariofiableItemFilter;
import com.atlassian.rm.jpo.core.scenario.skill.ScenarioSkillPersistence;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkill;
import com.atlassian.rm.jpo.core.skill.data.EnrichedPlanSkill;
import com.atlassian.rm.jpo.core.skill.data.MergedPlanSkill;
import com.atlassian.rm.jpo.core.skill.enrichment.PlanSkillEnricher;
import com.atlassian.rm.jpo.core.skill.merging.SkillMerger;
import com.atlassian.rm.jpo.env.skills.EnvironmentSkillService;
import com.atlassian.rm.jpo.env.skills.Skill;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(value = "com.atlassian.rm.jpo.core.skill.DefaultSkillService")
class DefaultSkillService implements SkillService
{
    private final PlanSkillPersistence planSkillPersistence;
    private final ScenarioSkillPersistence scenarioSkillPersistence;
    private final EnvironmentSkillService environmentSkillService;
    private final PlanSkillEnricher planSkillEnricher;
    private final SkillMerger skillMerger;
    private final DatabaseProvider databaseProvider;

    @Autowired
    DefaultSkillService(DatabaseProvider databaseProvider, PlanSkillPersistence planSkillPersistence,
                        ScenarioSkillPersistence scenarioSkillPersistence, EnvironmentSkillService environmentSkillService,
                        PlanSkillEnricher planSkillEnricher, SkillMerger skillMerger)
    {
        this.databaseProvider = databaseProvider;
        this.planSkillPersistence = planSkillPersistence;
        this.scenarioSkillPersistence = scenarioSkillPersistence;
        this.environmentSkillService = environmentSkillService;
        this.planSkillEnricher = planSkillEnricher;
        this.skillMerger = skillMerger;
    }

    /**
     * Loads only what the given item keys refer to. Plan skills and environment skills are
     * filtered by the real ids that tryGetRealIds derives from the keys, while the scenario rows
     * are looked up by the raw keys themselves.
     */
    @Override
    public List<MergedPlanSkill> getMerged(Scenario scenario, Set<String> skillItemKeys) throws Exception
    {
        Collection<Long> realIds = ScenarioEntityUtil.tryGetRealIds(skillItemKeys);
        List<PlanSkill> planSkills = getSkillsForPlan(scenario.getPlanId(), realIds);
        Map<Long, Skill> environmentSkills = environmentSkillService.get(realIds);
        List<EnrichedPlanSkill> enrichedPlanSkills = planSkillEnricher.enrich(planSkills,
                                                                              environmentSkills);
        List<ScenarioSkill> scenarioSkills = scenarioSkillPersistence.getSubSet(
                scenario.getScenarioId(), skillItemKeys);
        return skillMerger.merge(enrichedPlanSkills, scenarioSkills, environmentSkills);
    }

    /**
     * Starts from every skill stored for the plan rather than a filtered subset, so skills the
     * scenario never changed are still part of the merged result.
     */
    @Override
    public List<MergedPlanSkill> getMerged(long planId, Optional<Long> scenarioIdOptional,
                                           boolean excludeDeleted)
            throws Exception
    {
        List<PlanSkill> planSkills = getSkillsForPlan(planId);
        List<Long> planSkillIds = planSkills.stream().map(BasePlanSkill::getSkillId).collect(Collectors.toList());

        // With no scenario id an empty list is passed, so the merge sees only the plan's own
        // skills.
        List<ScenarioSkill> scenarioSkills = scenarioIdOptional.isPresent()
                ? scenarioSkillPersistence.getAll(scenarioIdOptional.get())
                : new ArrayList<>();
        List<Long> scenarioRealIds = ScenarioEntityUtil.extractRealIdsAsLong(scenarioSkills);

        // Unions plan and scenario ids so the environment lookup covers skills on either side,
        // each id once. For example, plan skills 1 and 2 plus scenario rows with real ids 2 and 3
        // give a lookup of {1, 2, 3}.
        Set<Long> realIds = new HashSet<>();
        realIds.addAll(scenarioRealIds);
        realIds.addAll(planSkillIds);

        Map<Long, Skill> environmentSkills = environmentSkillService.get(realIds);
        List<EnrichedPlanSkill> enrichedPlanSkills = planSkillEnricher.enrich(planSkills,
                                                                              environmentSkills);
        List<MergedPlanSkill> mergedPlanSkills = skillMerger.merge(enrichedPlanSkills,
                                                                   scenarioSkills,
                                                                   environmentSkills);

        // Deleted items are filtered only on request. The filter's result is copied into a new
        // ArrayList so that a List is returned.
        if (excludeDeleted)
        {
            return new ArrayList<>(ScenariofiableItemFilter.excludeDeleted(mergedPlanSkills));
        }

        return mergedPlanSkills;
    }

    /**
     * Scoped to the scenario: only plan skills whose ids appear among the scenario rows' real ids
     * are loaded. Plan skills the scenario never touches are therefore left out of the result.
     */
    @Override
    public List<MergedPlanSkill> getMergedScenarioSkills(Scenario scenario) throws Exception
    {
        List<ScenarioSkill> scenarioSkills = scenarioSkillPersistence.getAll(scenario.getScenarioId());
        List<Long> realIdsInScenarios = ScenarioEntityUtil.extractRealIdsAsLong(scenarioSkills);
        List<PlanSkill> planSkills = getSkillsForPlan(scenario.getPlanId(), realIdsInScenarios);
        Map<Long, Skill> environmentSkills = environmentSkillService.get(realIdsInScenarios);
        List<EnrichedPlanSkill> enrichedPlanSkills = planSkillEnricher.enrich(planSkills,
                                                                              environmentSkills);
        return skillMerger.merge(enrichedPlanSkills, scenarioSkills, environmentSkills);
    }

    /**
     * Passes excludeDeleted as false, so keys of deleted merged skills are included too.
     */
    @Override
    public Set<String> getPlanRelevantSkillItemKeys(long planId, Optional<Long> scenarioIdOptional)
            throws Exception
    {
        List<MergedPlanSkill> mergedSkills = getMerged(planId, scenarioIdOptional, false);
        return CollectionUtils.getKeysOfCollection(mergedSkills, ScenariofiableItem::getItemKey);
    }

    /**
     * Both plan lookups run inside databaseProvider.run, which supplies the connection the
     * persistence calls need. The method declares throws Exception for whatever run raises.
     */
    private List<PlanSkill> getSkillsForPlan(final long planId, final Collection<Long> skillIds)
            throws Exception
    {
        return databaseProvider.run(connection ->
                planSkillPersistence.findByPlanAndSkills(connection, planId, skillIds)
        );
    }

    private List<PlanSkill> getSkillsForPlan(final long planId) throws Exception
    {
        return databaseProvider.run(connection ->
                planSkillPersistence.findByPlan(connection, planId)
        );
    }

}
