/*
 * Checks that the shared skill exists, then writes a one-item scenario update for it and returns
 * the item key together with the update's result. The item key is the skill id as text, so it
 * names the same skill in the scenario. Nothing is written when the skill is missing.
 */
package com.atlassian.rm.jpo.core.skill;

import com.atlassian.rm.jpo.core.scenario.common.data.DefaultBatchScenarioUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.skill.ScenarioSkillPersistence;
import com.atlassian.rm.jpo.core.scenario.skill.data.DefaultScenarioSkillDescription;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkillAddExistingRequest;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkillAddExistingResponse;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkillDescription;
import com.atlassian.rm.jpo.env.EnvironmentEntityNotFoundException;
import com.atlassian.rm.jpo.env.skills.EnvironmentSkillService;

import java.util.Collections;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The shared skill gets an UPDATED scenario row under its own id with addToPlan set, carrying the
 * requested stage and weight; committing it stores the plan skill. The shared skill keeps its
 * title, so a title in the request is ignored.
 */
@Component("com.atlassian.rm.jpo.core.skill.DefaultAddSharedSkillService")
public class DefaultAddSharedSkillService implements AddSharedSkillService
{
    private final EnvironmentSkillService environmentSkillService;
    private final ScenarioSkillPersistence scenarioSkillPersistence;

    @Autowired
    public DefaultAddSharedSkillService(final EnvironmentSkillService environmentSkillService,
                                        final ScenarioSkillPersistence scenarioSkillPersistence)
    {
        this.environmentSkillService = environmentSkillService;
        this.scenarioSkillPersistence = scenarioSkillPersistence;
    }

    @Override
    public ScenarioSkillAddExistingResponse addExisting(final ScenarioSkillAddExistingRequest request) throws Exception
    {
        final long skillId = request.getSkillId();
        // Looks the id up as a one-element list and checks the returned map for it. A missing id
        // throws before any scenario row is touched.
        if (!environmentSkillService.get(Collections.singletonList(skillId)).containsKey(skillId))
        {
            throw new EnvironmentEntityNotFoundException(String.format("Shared skill %s does not exist.", skillId));
        }

        final Optional<ScenarioSkillDescription> requested = request.getDescription();
        // The title is always left unchanged. Without a requested description, stage and weight
        // stay unchanged too. The last argument is always TRUE.
        final ScenarioSkillDescription description = new DefaultScenarioSkillDescription(
                ScenarioField.<String>createUnchanged(),
                requested.isPresent() ? requested.get().getStage() : ScenarioField.<String>createUnchanged(),
                requested.isPresent() ? requested.get().getWeight() : ScenarioField.<Double>createUnchanged(),
                Optional.of(Boolean.TRUE));

        // The decimal form of the id is both the scenario item key and the key in the response.
        // For example, skill 42 becomes "42".
        final String itemKey = String.valueOf(skillId);
        // The batch update names exactly one item, the skill's key.
        final ScenarioOperationResult result = scenarioSkillPersistence.update(new DefaultBatchScenarioUpdateRequest<>(
                request.getScenario(), description, Collections.singletonList(itemKey)));
        return new ScenarioSkillAddExistingResponse(itemKey, result);
    }
}
