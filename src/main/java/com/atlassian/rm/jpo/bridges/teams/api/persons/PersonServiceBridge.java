package com.atlassian.rm.jpo.bridges.teams.api.persons;

import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.RelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementException;
import com.google.common.collect.ImmutableMap;

import java.util.Optional;
import java.util.Set;

/**
 * Reads, creates and deletes persons in the team-management plugin.
 */
public interface PersonServiceBridge
{
    /**
     * Creates a person that is not a Jira user.
     *
     * @return the id of the new person
     */
    long createPerson(PersonDescription personDescription) throws TeamManagementException, PluginNotAvailableException,
            RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException;

    Optional<Person> getPerson(long id) throws TeamManagementException, PluginNotAvailableException,
            RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException;

    /**
     * The known persons among the ids, keyed by person id; unknown ids are left out.
     */
    ImmutableMap<Long, Person> getPersons(Set<Long> ids) throws TeamManagementException, PluginNotAvailableException,
            RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException;

    /**
     * @return false if the person does not exist
     */
    boolean deletePerson(long id) throws TeamManagementException, PluginNotAvailableException,
            RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException;
}
