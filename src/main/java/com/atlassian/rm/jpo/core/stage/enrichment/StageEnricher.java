/*
 * Turns stored stages into EnrichedStages by looking up each stage's skill in a map keyed by skill
 * id and taking the skill's title. Stages that survive keep their input order.
 */
package com.atlassian.rm.jpo.core.stage.enrichment;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.stage.data.EnrichedStage;
import com.atlassian.rm.jpo.core.stage.data.Stage;
import com.atlassian.rm.jpo.env.skills.Skill;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Adds the title of the shared skill a stage stands for. A stage whose skill no longer exists is
 * left out.
 */
@Component("com.atlassian.rm.jpo.core.stage.enrichment.StageEnricher")
public class StageEnricher
{
    public List<EnrichedStage> enrich(final List<Stage> stages, final Map<Long, Skill> environmentSkills)
            throws DataValidationException
    {
        final List<EnrichedStage> enriched = new ArrayList<>();
        for (final Stage stage : stages)
        {
            // The map is keyed by skill id, not by stage row id. A stage whose skill id has no
            // entry is skipped; for example, stages for skills 3 and 7, with only 3 in the map,
            // give one enriched stage.
            final Skill skill = environmentSkills.get(stage.getSkillId());
            if (skill != null)
            {
                enriched.add(enrich(stage, skill));
            }
        }
        return enriched;
    }

    public EnrichedStage enrich(final Stage stage, final Skill skill) throws DataValidationException
    {
        return new EnrichedStage(stage, skill.getTitle());
    }
}
