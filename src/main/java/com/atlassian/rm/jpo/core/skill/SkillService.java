/*
 * Declares the read side for a plan's skills as a scenario sees them: stored plan skills combined
 * with the scenario's skill rows and the shared skills' titles, returned as MergedPlanSkill items.
 * Every method declares Exception, so callers must handle a failure of any lookup behind it.
 */
package com.atlassian.rm.jpo.core.skill;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.skill.data.MergedPlanSkill;

import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * The skills of a plan merged with a scenario's skill changes and the shared skills' data.
 */
public interface SkillService
{
    List<MergedPlanSkill> getMerged(Scenario scenario, Set<String> skillItemKeys) throws Exception;

    /**
     * Every skill of the plan, merged with the scenario's changes when a scenario is given.
     */
    List<MergedPlanSkill> getMerged(long planId, Optional<Long> scenarioId, boolean excludeDeleted) throws Exception;

    List<MergedPlanSkill> getMergedScenarioSkills(Scenario scenario) throws Exception;

    /**
     * The item keys of every skill of the plan in the scenario, deleted ones included.
     */
    Set<String> getPlanRelevantSkillItemKeys(long planId, Optional<Long> scenarioId) throws Exception;
}
