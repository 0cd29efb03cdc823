/*
 * Joins each stored plan skill to the shared skill with the same id. The resulting
 * EnrichedPlanSkill list is what SkillMerger then merges with the scenario's rows.
 */
package com.atlassian.rm.jpo.core.skill.enrichment;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.planskill.data.PlanSkill;
import com.atlassian.rm.jpo.core.skill.data.EnrichedPlanSkill;
import com.atlassian.rm.jpo.env.skills.Skill;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Adds the shared skill's title to stored plan skills. A plan skill whose shared skill no longer
 * exists is left out.
 */
@Component("com.atlassian.rm.jpo.core.skill.enrichment.PlanSkillEnricher")
public class PlanSkillEnricher
{
    public List<EnrichedPlanSkill> enrich(final List<PlanSkill> planSkills, final Map<Long, Skill> environmentSkills)
            throws DataValidationException
    {
        // The output keeps the input order, so it matches the input minus the skipped entries and
        // may be shorter.
        final List<EnrichedPlanSkill> enriched = new ArrayList<>();
        for (final PlanSkill planSkill : planSkills)
        {
            // The map is keyed by shared skill id, and a missing key gives null, which drops the
            // plan skill.
            final Skill skill = environmentSkills.get(planSkill.getSkillId());
            if (skill != null)
            {
                enriched.add(new EnrichedPlanSkill(planSkill, skill.getTitle()));
            }
        }
        return enriched;
    }
}
