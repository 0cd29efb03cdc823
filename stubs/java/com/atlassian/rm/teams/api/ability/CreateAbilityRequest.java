/*
 * Stand-in for the Team Management plugin's API (com.atlassian.rm.teams.api, not available): gives a
 * person an existing skill (by id) or a new one (by description).
 */
package com.atlassian.rm.teams.api.ability;

import com.atlassian.rm.teams.api.skill.SkillDescription;

import java.util.Optional;

public interface CreateAbilityRequest
{
    long getPersonId();

    Optional<Long> getSkillId();

    Optional<SkillDescription> getSkillDescription();
}
