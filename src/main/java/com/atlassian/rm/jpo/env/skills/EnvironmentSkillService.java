/*
 * Contract for looking up skills by id, creating one from a title and returning its id, and
 * renaming one by id.
 */
package com.atlassian.rm.jpo.env.skills;

import com.atlassian.rm.common.env.EnvironmentServiceException;

import java.util.Collection;
import java.util.Map;

public interface EnvironmentSkillService
{
    Map<Long, Skill> get(Collection<Long> ids) throws EnvironmentServiceException;

    long create(String title) throws EnvironmentServiceException;

    boolean update(long skillId, String title) throws EnvironmentServiceException;
}
