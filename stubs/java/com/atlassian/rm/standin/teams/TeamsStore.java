/*
 * Stand-in for the Team Management plugin (not available): its data, held in memory. One store
 * backs all the stand-in's services: teams, persons (with absences), team memberships (resources,
 * with availabilities), skills and abilities. It starts with the "teams" part of the seed file
 * (see TeamsSeed). Every method is synchronized and hands out immutable snapshots.
 */
package com.atlassian.rm.standin.teams;

import com.atlassian.rm.teams.api.common.RelatedEntityNotAvailableException;
import com.atlassian.rm.teams.api.common.TeamManagementEntityNotAvailableException;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.teams.TeamsStore")
public class TeamsStore
{
    private final Map<Long, TeamRecord> teams = new LinkedHashMap<>();
    private final Map<Long, PersonRecord> persons = new LinkedHashMap<>();
    private final Map<Long, ResourceRecord> resources = new LinkedHashMap<>();
    private final Map<Long, SkillRecord> skills = new LinkedHashMap<>();
    private final Map<Long, AbilityRecord> abilities = new LinkedHashMap<>();

    // Ids are never reused, so a deleted team's id cannot come back as another team.
    private long nextId = 1;

    public TeamsStore()
    {
        TeamsSeed.load(this);
    }

    synchronized ImmutableSet<Long> getTeamIds()
    {
        return ImmutableSet.copyOf(teams.keySet());
    }

    synchronized Optional<TeamRecord> getTeam(final long id)
    {
        return Optional.ofNullable(teams.get(id));
    }

    synchronized List<TeamRecord> getTeams(final Collection<Long> ids)
    {
        return teams.values().stream().filter(team -> ids.contains(team.getId())).collect(Collectors.toList());
    }

    synchronized Optional<DeepTeamView> getDeepTeam(final long id)
    {
        return getTeam(id).map(this::deepTeam);
    }

    synchronized Map<Long, DeepTeamView> getDeepTeams(final Collection<Long> ids)
    {
        final Map<Long, DeepTeamView> deepTeams = new LinkedHashMap<>();
        for (final TeamRecord team : getTeams(ids))
        {
            deepTeams.put(team.getId(), deepTeam(team));
        }
        return deepTeams;
    }

    synchronized long createTeam(final String title, final Optional<String> avatarUrl, final boolean shareable)
    {
        return addTeam(new TeamRecord(nextId, title, avatarUrl, shareable));
    }

    synchronized boolean deleteTeam(final long id)
    {
        if (teams.remove(id) == null)
        {
            return false;
        }
        resources.values().removeIf(resource -> resource.getTeamId() == id);
        return true;
    }

    synchronized void updateTeam(final long id, final Optional<String> title, final Optional<Boolean> shareable,
                                 final Optional<String> avatarUrl) throws TeamManagementEntityNotAvailableException
    {
        final TeamRecord team = teams.get(id);
        if (team == null)
        {
            throw new TeamManagementEntityNotAvailableException("There is no team with id " + id + ".");
        }
        teams.put(id, new TeamRecord(id, title.orElse(team.getTitle()),
                avatarUrl.isPresent() ? avatarUrl : team.getAvatarUrl(), shareable.orElse(team.isShareable())));
    }

    synchronized Optional<DeepPersonView> getDeepPerson(final long id)
    {
        return Optional.ofNullable(persons.get(id)).map(this::deepPerson);
    }

    synchronized Map<Long, DeepPersonView> getDeepPersons(final Collection<Long> ids)
    {
        final Map<Long, DeepPersonView> deepPersons = new LinkedHashMap<>();
        for (final PersonRecord person : persons.values())
        {
            if (ids.contains(person.getId()))
            {
                deepPersons.put(person.getId(), deepPerson(person));
            }
        }
        return deepPersons;
    }

    synchronized long createPerson(final Optional<String> title, final Optional<String> avatarUrl)
    {
        return addPerson(new PersonRecord(nextId, title, avatarUrl, Optional.empty(),
                ImmutableList.of(), Optional.empty(), Optional.empty()));
    }

    synchronized boolean updatePerson(final long id, final Optional<String> title, final Optional<String> avatarUrl)
    {
        final PersonRecord person = persons.get(id);
        if (person == null)
        {
            return false;
        }
        persons.put(id, new PersonRecord(id, title.isPresent() ? title : person.getTitle(),
                avatarUrl.isPresent() ? avatarUrl : person.getAvatarUrl(), person.getJiraUser(), person.getAbsences(),
                person.getStartDate(), person.getEndDate()));
        return true;
    }

    synchronized boolean deletePerson(final long id)
    {
        if (persons.remove(id) == null)
        {
            return false;
        }
        resources.values().removeIf(resource -> resource.getPersonId() == id);
        abilities.values().removeIf(ability -> ability.getPersonId() == id);
        return true;
    }

    synchronized Map<Long, ResourceRecord> getResources(final Collection<Long> ids)
    {
        return found(resources, ids);
    }

    synchronized long createResource(final long teamId, final long personId, final Optional<Double> weeklyHours,
                                     final Optional<Long> joinDate, final Optional<Long> leaveDate,
                                     final List<AvailabilityRecord> availabilities)
            throws RelatedEntityNotAvailableException
    {
        if (!teams.containsKey(teamId))
        {
            throw new RelatedEntityNotAvailableException("There is no team with id " + teamId + ".");
        }
        if (!persons.containsKey(personId))
        {
            throw new RelatedEntityNotAvailableException("There is no person with id " + personId + ".");
        }
        return addResource(new ResourceRecord(nextId, teamId, personId, weeklyHours, joinDate, leaveDate,
                availabilities));
    }

    synchronized boolean updateResource(final long id, final Optional<Double> weeklyHours, final Optional<Long> joinDate,
                                        final Optional<Long> leaveDate, final List<AvailabilityRecord> availabilities)
    {
        final ResourceRecord resource = resources.get(id);
        if (resource == null)
        {
            return false;
        }
        resources.put(id, new ResourceRecord(id, resource.getTeamId(), resource.getPersonId(), weeklyHours, joinDate,
                leaveDate, availabilities));
        return true;
    }

    synchronized boolean deleteResource(final long id)
    {
        return resources.remove(id) != null;
    }

    synchronized Map<Long, SkillRecord> getSkills(final Collection<Long> ids)
    {
        return found(skills, ids);
    }

    synchronized long createSkill(final String title)
    {
        return addSkill(new SkillRecord(nextId, title));
    }

    synchronized boolean renameSkill(final long id, final String title)
    {
        if (!skills.containsKey(id))
        {
            return false;
        }
        skills.put(id, new SkillRecord(id, title));
        return true;
    }

    synchronized long createAbility(final long personId, final long skillId) throws RelatedEntityNotAvailableException
    {
        if (!persons.containsKey(personId))
        {
            throw new RelatedEntityNotAvailableException("There is no person with id " + personId + ".");
        }
        if (!skills.containsKey(skillId))
        {
            throw new RelatedEntityNotAvailableException("There is no skill with id " + skillId + ".");
        }
        for (final AbilityRecord ability : abilities.values())
        {
            if (ability.getPersonId() == personId && ability.getSkillId() == skillId)
            {
                return ability.getId();
            }
        }
        return addAbility(new AbilityRecord(nextId, personId, skillId));
    }

    synchronized boolean deleteAbility(final long id)
    {
        return abilities.remove(id) != null;
    }

    synchronized long addTeam(final TeamRecord team)
    {
        return put(teams, team.getId(), team);
    }

    synchronized long addPerson(final PersonRecord person)
    {
        return put(persons, person.getId(), person);
    }

    synchronized long addResource(final ResourceRecord resource)
    {
        return put(resources, resource.getId(), resource);
    }

    synchronized long addSkill(final SkillRecord skill)
    {
        return put(skills, skill.getId(), skill);
    }

    synchronized long addAbility(final AbilityRecord ability)
    {
        return put(abilities, ability.getId(), ability);
    }

    private <T> long put(final Map<Long, T> entities, final long id, final T entity)
    {
        entities.put(id, entity);
        nextId = Math.max(nextId, id + 1);
        return id;
    }

    private DeepTeamView deepTeam(final TeamRecord team)
    {
        final List<DeepResourceView> teamResources = new ArrayList<>();
        for (final ResourceRecord resource : resources.values())
        {
            if (resource.getTeamId() == team.getId())
            {
                teamResources.add(new DeepResourceView(resource, deepPerson(persons.get(resource.getPersonId()))));
            }
        }
        return new DeepTeamView(team, teamResources);
    }

    private DeepPersonView deepPerson(final PersonRecord person)
    {
        return new DeepPersonView(person, abilities.values().stream()
                .filter(ability -> ability.getPersonId() == person.getId())
                .collect(Collectors.toList()));
    }

    private static <T> Map<Long, T> found(final Map<Long, T> entities, final Collection<Long> ids)
    {
        final Map<Long, T> found = new LinkedHashMap<>();
        for (final Long id : ids)
        {
            final T entity = entities.get(id);
            if (entity != null)
            {
                found.put(id, entity);
            }
        }
        return found;
    }

    static String requireText(final String text, final String what)
    {
        if (text == null || text.trim().isEmpty())
        {
            throw new IllegalArgumentException("The " + what + " must not be empty.");
        }
        return text;
    }

    static void requireOrdered(final long start, final long end)
    {
        if (start > end)
        {
            throw new IllegalArgumentException("A period must not end before it starts.");
        }
    }
}
