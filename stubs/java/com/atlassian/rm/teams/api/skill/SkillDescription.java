/*
 * Stand-in for the Team Management plugin's API (com.atlassian.rm.teams.api, not available): the
 * describing fields of a skill.
 */
package com.atlassian.rm.teams.api.skill;

public interface SkillDescription
{
}
