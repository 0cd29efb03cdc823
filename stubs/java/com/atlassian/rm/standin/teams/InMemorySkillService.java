/*
 * Stand-in for the Team Management plugin (not available): the planning plugin's environment skill
 * service, which has no bridge, answered directly from the in-memory store.
 */
package com.atlassian.rm.standin.teams;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.env.skills.DefaultSkill;
import com.atlassian.rm.jpo.env.skills.EnvironmentSkillService;
import com.atlassian.rm.jpo.env.skills.Skill;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.teams.InMemorySkillService")
public class InMemorySkillService implements EnvironmentSkillService
{
    private final TeamsStore store;

    @Autowired
    public InMemorySkillService(final TeamsStore store)
    {
        this.store = store;
    }

    @Override
    public Map<Long, Skill> get(final Collection<Long> ids) throws EnvironmentServiceException
    {
        try
        {
            final Map<Long, Skill> found = new LinkedHashMap<>();
            for (final SkillRecord skill : store.getSkills(ids).values())
            {
                found.put(skill.getId(), new DefaultSkill(skill.getId(), skill.getTitle()));
            }
            return found;
        }
        catch (DataValidationException e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    @Override
    public long create(final String title) throws EnvironmentServiceException
    {
        try
        {
            return store.createSkill(title);
        }
        catch (IllegalArgumentException e)
        {
            throw new EnvironmentServiceException(e);
        }
    }

    @Override
    public boolean update(final long skillId, final String title) throws EnvironmentServiceException
    {
        try
        {
            return store.renameSkill(skillId, title);
        }
        catch (IllegalArgumentException e)
        {
            throw new EnvironmentServiceException(e);
        }
    }
}
