/*
 * Gathers a scenario's skill changes as change entries by joining two sources: the merged skills
 * from SkillService and the per-item metadata rows from ScenarioSkillPersistence.
 * ScenarioChangeEntryFactory pairs each skill with its metadata. The single-item lookup checks
 * metadata first, so a skill the scenario never touched yields no entry without a query for merged
 * skills.
 */
package com.atlassian.rm.jpo.core.scenario.skill;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.BaseCountingScenarioChangeCollector;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioChangeEntry;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioChangeEntryFactory;
import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkill;
import com.atlassian.rm.jpo.core.skill.SkillService;
import com.atlassian.rm.jpo.core.skill.data.MergedPlanSkill;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.skill.ScenarioSkillChangeCollector")
public class ScenarioSkillChangeCollector extends BaseCountingScenarioChangeCollector<ScenarioSkill, MergedPlanSkill>
{
    private final ScenarioSkillPersistence scenarioSkillPersistence;
    private final SkillService skillService;

    @Autowired
    public ScenarioSkillChangeCollector(final ScenarioSkillPersistence scenarioSkillPersistence,
                                        final SkillService skillService)
    {
        // The base class gets the same persistence, which also serves the metadata reads here.
        super(scenarioSkillPersistence);
        this.scenarioSkillPersistence = scenarioSkillPersistence;
        this.skillService = skillService;
    }

    @Override
    public Collection<ScenarioChangeEntry<MergedPlanSkill>> collect(final Scenario scenario) throws Exception
    {
        // Both lists are read for the whole scenario; matching each skill to its metadata is left
        // to the factory.
        return ScenarioChangeEntryFactory.create(skillService.getMergedScenarioSkills(scenario),
                scenarioSkillPersistence.getMetaData(scenario.getScenarioId()));
    }

    @Override
    public Optional<ScenarioChangeEntry<MergedPlanSkill>> collect(final Scenario scenario, final String itemKey)
            throws Exception
    {
        final Optional<MetaAwareScenarioEntity> metaData =
                scenarioSkillPersistence.getMetaData(scenario.getScenarioId(), itemKey);
        // No metadata row means the scenario holds no change for this key, so an empty result is
        // returned before the merged skill is fetched.
        if (!metaData.isPresent())
        {
            return Optional.empty();
        }
        // The merged lookup is asked for this key only. If it finds nothing, findFirst is empty
        // and so is the result, even though a metadata row exists.
        final List<MergedPlanSkill> skills = skillService.getMerged(scenario, Collections.singleton(itemKey));
        return skills.stream().findFirst().map(skill -> ScenarioChangeEntryFactory.create(skill, metaData.get()));
    }

    @Override
    public List<MetaAwareScenarioEntity> collectMetaData(final Scenario scenario) throws Exception
    {
        // Returns the raw metadata rows, without merged skills.
        return scenarioSkillPersistence.getMetaData(scenario.getScenarioId());
    }
}
