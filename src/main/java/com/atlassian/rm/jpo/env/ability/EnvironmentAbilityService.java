/*
 * Creates and deletes the skills of people. create returns the id of the new ability.
 */
package com.atlassian.rm.jpo.env.ability;

import com.atlassian.rm.common.env.EnvironmentServiceException;

public interface EnvironmentAbilityService
{
    long create(long personId, long skillId) throws EnvironmentServiceException;

    boolean delete(long abilityId) throws EnvironmentServiceException;
}
