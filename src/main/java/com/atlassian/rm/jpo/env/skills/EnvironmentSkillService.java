package com.atlassian.rm.jpo.env.skills;

import com.atlassian.rm.common.env.EnvironmentServiceException;

import java.util.Collection;
import java.util.Map;

/**
 * The skills shared through the environment's team management.
 */
public interface EnvironmentSkillService
{
    /**
     * The known skills among the ids, keyed by skill id; unknown ids are left out.
     */
    Map<Long, Skill> get(Collection<Long> ids) throws EnvironmentServiceException;

    /**
     * Creates a shared skill.
     *
     * @return the id of the new skill
     */
    long create(String title) throws EnvironmentServiceException;

    /**
     * Renames a shared skill.
     *
     * @return false if the skill does not exist
     */
    boolean update(long skillId, String title) throws EnvironmentServiceException;
}
