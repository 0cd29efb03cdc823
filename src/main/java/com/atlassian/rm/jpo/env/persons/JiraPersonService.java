/*
 * Adapts the teams persons bridge to EnvironmentPersonService. Reads, creation and deletion call
 * the first bridge, and every bridge person is rebuilt into environment types by
 * toEnvironmentPerson, which also converts the nested Jira user, absences and abilities. Every
 * public method catches any exception, including conversion failures, and rethrows it through
 * TeamManagementExceptions.toEnvironmentException, so callers only ever see the checked
 * environment exception. The class keeps no state beyond the two bridges.
 */
package com.atlassian.rm.jpo.env.persons;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.bridges.teams.api.persons.PersonDescription;
import com.atlassian.rm.jpo.bridges.teams.api.persons.PersonServiceBridge;
import com.atlassian.rm.jpo.env.ability.Ability;
import com.atlassian.rm.jpo.env.persons.absences.DefaultPersonAbsence;
import com.atlassian.rm.jpo.env.persons.absences.PersonAbsence;
import com.atlassian.rm.jpo.env.teams.TeamManagementExceptions;
import com.atlassian.rm.teams.api.person.GeneralPersonDescription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

// A title change, which the persons bridge does not offer, goes to the plugin's person service.
@Component("com.atlassian.rm.jpo.env.persons.JiraPersonService")
class JiraPersonService implements EnvironmentPersonService
{
    /**
     * Bridge for reading, creating and deleting persons. Its Person values are always converted
     * before they leave this class.
     */
    private final PersonServiceBridge personServiceBridge;
    /**
     * Second bridge, reached through getPersonService() and used only by updatePersonTitle.
     */
    private final com.atlassian.rm.jpo.bridges.teams.api.person.PersonServiceBridge personServiceAccessBridge;

    @Autowired
    JiraPersonService(final PersonServiceBridge personServiceBridge,
                      final com.atlassian.rm.jpo.bridges.teams.api.person.PersonServiceBridge personServiceAccessBridge)
    {
        this.personServiceBridge = personServiceBridge;
        this.personServiceAccessBridge = personServiceAccessBridge;
    }

    @Override
    public Optional<Person> getPerson(final long id) throws EnvironmentServiceException
    {
        try
        {
            final Optional<com.atlassian.rm.jpo.bridges.teams.api.persons.Person> bridgePerson =
                    personServiceBridge.getPerson(id);
            // An unknown id yields an empty result rather than an exception, and the conversion
            // below is skipped.
            if (!bridgePerson.isPresent())
            {
                return Optional.empty();
            }
            return Optional.of(toEnvironmentPerson(bridgePerson.get()));
        }
        catch (final Exception e)
        {
            // Catching Exception covers both bridge errors and the DataValidationException that
            // toEnvironmentPerson declares, so a failed conversion surfaces the same way as a
            // failed bridge call.
            throw TeamManagementExceptions.toEnvironmentException(e);
        }
    }

    @Override
    public Map<Long, Person> getPersons(final Set<Long> ids) throws EnvironmentServiceException
    {
        try
        {
            // Keys come straight from the bridge's map, so an id the bridge did not return is
            // simply absent. One person that fails conversion fails the whole call, and no partial
            // map is returned.
            final Map<Long, Person> persons = new HashMap<>();
            for (final Map.Entry<Long, com.atlassian.rm.jpo.bridges.teams.api.persons.Person> entry
                    : personServiceBridge.getPersons(ids).entrySet())
            {
                persons.put(entry.getKey(), toEnvironmentPerson(entry.getValue()));
            }
            return persons;
        }
        catch (final Exception e)
        {
            throw TeamManagementExceptions.toEnvironmentException(e);
        }
    }

    @Override
    public long createPerson(final String title) throws EnvironmentServiceException
    {
        try
        {
            // The description supplies the given title and an empty avatar URL. The returned long
            // is the new person's id as the bridge reports it.
            return personServiceBridge.createPerson(new PersonDescription()
            {
                @Override
                public Optional<String> getTitle()
                {
                    return Optional.of(title);
                }

                @Override
                public Optional<String> getAvatarUrl()
                {
                    return Optional.empty();
                }
            });
        }
        catch (final Exception e)
        {
            throw TeamManagementExceptions.toEnvironmentException(e);
        }
    }

    @Override
    public boolean updatePersonTitle(final long personId, final String title) throws EnvironmentServiceException
    {
        try
        {
            // Only the title is given; the empty avatar URL leaves the person's avatar as it is.
            return personServiceAccessBridge.getPersonService().updatePerson(personId, new GeneralPersonDescription<Void>()
            {
                @Override
                public Optional<String> getTitle()
                {
                    return Optional.of(title);
                }

                @Override
                public Optional<String> getAvatarUrl()
                {
                    return Optional.empty();
                }

                @Override
                public Optional<Void> getJiraUser()
                {
                    return Optional.empty();
                }
            });
        }
        catch (final Exception e)
        {
            throw TeamManagementExceptions.toEnvironmentException(e);
        }
    }

    @Override
    public boolean deletePerson(final long personId) throws EnvironmentServiceException
    {
        try
        {
            // The boolean from the bridge is passed on unchanged.
            return personServiceBridge.deletePerson(personId);
        }
        catch (final Exception e)
        {
            throw TeamManagementExceptions.toEnvironmentException(e);
        }
    }

    /**
     * Builds the environment Person field by field. The Jira user, absences and abilities are
     * copied into this package's types, so no bridge object is handed out, and the element order
     * of absences and abilities follows the bridge lists.
     */
    private static Person toEnvironmentPerson(final com.atlassian.rm.jpo.bridges.teams.api.persons.Person bridgePerson)
            throws DataValidationException
    {
        final Optional<JiraUser> jiraUser;
        // getJiraUser() is called twice, once to test and once to read. The user's title, id and
        // username must be non-null for DefaultJiraUser to accept them.
        if (bridgePerson.getJiraUser().isPresent())
        {
            final com.atlassian.rm.jpo.bridges.teams.api.persons.JiraUser bridgeUser = bridgePerson.getJiraUser().get();
            jiraUser = Optional.of(new DefaultJiraUser(bridgeUser.getTitle(), bridgeUser.getEmail(),
                    bridgeUser.getAvatarUrl(), bridgeUser.getJiraUserId(), bridgeUser.getJiraUsername()));
        }
        else
        {
            jiraUser = Optional.empty();
        }

        final List<PersonAbsence> absences = new ArrayList<>();
        for (final com.atlassian.rm.jpo.bridges.teams.api.persons.absences.PersonAbsence absence
                : bridgePerson.getAbsences())
        {
            // DefaultPersonAbsence throws NullPointerException on a null title Optional, and the
            // catch in each public method wraps that too.
            absences.add(new DefaultPersonAbsence(absence.getTitle(), absence.getStart(), absence.getEnd()));
        }

        final List<Ability> abilities = new ArrayList<>();
        for (final com.atlassian.rm.jpo.bridges.teams.api.ability.Ability ability : bridgePerson.getAbilities())
        {
            // PersonAbility stores only the id, skill id and person id that the bridge reports.
            abilities.add(new PersonAbility(ability.getId(), ability.getSkillId(), ability.getPersonId()));
        }

        return new DefaultPerson(bridgePerson.getId(), bridgePerson.getTitle(), bridgePerson.getAvatarUrl(), jiraUser,
                absences, abilities, bridgePerson.getStartDate(), bridgePerson.getEndDate());
    }

    /**
     * Private immutable Ability of three ids, used only to carry converted abilities out of
     * toEnvironmentPerson.
     */
    private static final class PersonAbility implements Ability
    {
        private final long id;
        private final long skillId;
        private final long personId;

        private PersonAbility(final long id, final long skillId, final long personId)
        {
            this.id = id;
            this.skillId = skillId;
            this.personId = personId;
        }

        @Override
        public long getId()
        {
            return id;
        }

        @Override
        public long getSkillId()
        {
            return skillId;
        }

        @Override
        public long getPersonId()
        {
            return personId;
        }
    }
}
