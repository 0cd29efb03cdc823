/*
 * Gives read-only access to a stored plan skill. Stage and weight are Optional because either
 * column can be NULL.
 */
package com.atlassian.rm.jpo.core.planskill.data;

import java.util.Optional;

/**
 * The stored part of a plan skill: the shared skill, the skill id of the plan stage it belongs to,
 * and its weight within that stage.
 */
public interface BasePlanSkill
{
    long getSkillId();

    Optional<Long> getStageId();

    Optional<Double> getWeight();
}
