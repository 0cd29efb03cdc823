/*
 * Declares how a plan's skill rows are stored, keyed by plan and skill id. It covers lookups by
 * plan, by plan and a set of skills, or a single pair, along with insert, partial update, delete
 * and clearing a stage reference. Every method takes the caller's ConnectionAdapter, so several
 * calls can share one connection and its transaction.
 */
package com.atlassian.rm.jpo.core.planskill;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.persistence.PersistenceException;
import com.atlassian.rm.common.persistence.CascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.planskill.data.PlanSkill;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * The shared skills a plan uses, with their stage and weight. Deleting a plan cascades here.
 */
public interface PlanSkillPersistence extends CascadingDeletePersistence
{
    /**
     * All plan skills of the plan. The QueryDSL implementation returns them in ascending row id
     * order, and a plan with no skills gives an empty list.
     */
    List<PlanSkill> findByPlan(ConnectionAdapter connection, long planId) throws PersistenceException;

    /**
     * The plan skills of the plan whose skill id is one of the given ids; none for no ids.
     */
    List<PlanSkill> findByPlanAndSkills(ConnectionAdapter connection, long planId, Collection<Long> skillIds)
            throws PersistenceException;

    /**
     * The plan skill for one plan and skill pair, or empty when the plan does not use that skill.
     * Because the skill id is unique within a plan, at most one can exist.
     */
    Optional<PlanSkill> getForPlan(ConnectionAdapter connection, long planId, long skillId) throws PersistenceException;

    /**
     * Returns the new row id.
     */
    long insert(ConnectionAdapter connection, long planId, long skillId, Optional<Long> stageId, Optional<Double> weight)
            throws PersistenceException;

    /**
     * True when the plan skill exists and a defined field was written.
     */
    boolean update(ConnectionAdapter connection, long planId, long skillId, ValueField<Long> stageId,
                   ValueField<Double> weight) throws PersistenceException;

    /**
     * Removes the plan skill of the plan and skill; true when a row was removed.
     */
    boolean deleteForPlan(ConnectionAdapter connection, long planId, long skillId) throws PersistenceException;

    /**
     * Detaches every plan skill from the stage with the given skill id (its stage becomes NULL);
     * returns the number of rows changed. Called before that stage is deleted.
     */
    long nullifyStage(ConnectionAdapter connection, long stageSkillId) throws PersistenceException;
}
