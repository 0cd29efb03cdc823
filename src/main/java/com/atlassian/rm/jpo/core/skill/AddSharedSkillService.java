/*
 * Contract for taking a skill that already exists outside the plan into a scenario of the plan.
 */
package com.atlassian.rm.jpo.core.skill;

import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkillAddExistingRequest;
import com.atlassian.rm.jpo.core.scenario.skill.data.ScenarioSkillAddExistingResponse;

/**
 * Adds an existing shared skill (one of the Teams skills) to a plan within a scenario.
 */
public interface AddSharedSkillService
{
    ScenarioSkillAddExistingResponse addExisting(ScenarioSkillAddExistingRequest request) throws Exception;
}
