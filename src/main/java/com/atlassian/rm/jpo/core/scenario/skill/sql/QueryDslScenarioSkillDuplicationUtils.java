/*
 * A static helper for duplication code; it cannot be instantiated.
 */
package com.atlassian.rm.jpo.core.scenario.skill.sql;

import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.duplication.ScenarioDuplicationState;

import java.util.Objects;

/**
 * Helpers for copying rows that name a skill or a stage by item key (issue distributions name
 * either) into a duplicated scenario.
 */
public final class QueryDslScenarioSkillDuplicationUtils
{
    private QueryDslScenarioSkillDuplicationUtils()
    {
    }

    /**
     * The key of the copy of the skill or stage the value names: a skill or stage added in the
     * source scenario gets a new key in the target. Other values, stored items' ids among them, are
     * returned unchanged.
     */
    public static <T> T overrideSkillOrStage(final ScenarioDuplicationState state, final T value)
    {
        final T skill = state.getDuplicateItemKey(ScenarioEntityTargetType.Skill, value);
        // A value that the skill mapping leaves as it is, by Objects.equals, is not a duplicated
        // skill, so the stage mapping decides next; two null values compare equal.
        if (!Objects.equals(skill, value))
        {
            return skill;
        }
        // If the stage mapping also returns the value as it is, the caller gets the original value
        // back.
        return state.getDuplicateItemKey(ScenarioEntityTargetType.Stage, value);
    }
}
