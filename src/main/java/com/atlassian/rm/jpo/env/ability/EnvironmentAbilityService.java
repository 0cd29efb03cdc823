package com.atlassian.rm.jpo.env.ability;

import com.atlassian.rm.common.env.EnvironmentServiceException;

/**
 * The abilities (persons' skills) of the environment's team management.
 */
public interface EnvironmentAbilityService
{
    /**
     * Gives the person the skill.
     *
     * @return the id of the new ability
     * @throws com.atlassian.rm.jpo.env.EnvironmentRelatedEntityNotAvailableException if the person or the
     *                                                                                 skill does not exist
     */
    long create(long personId, long skillId) throws EnvironmentServiceException;

    /**
     * @return false if the ability does not exist
     */
    boolean delete(long abilityId) throws EnvironmentServiceException;
}
