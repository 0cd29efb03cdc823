/*
 * Person operations against team management. They create a person from a description and return
 * its id, fetch one person by id or many at once keyed by id, and delete by id with a boolean
 * result. Every method declares the four checked exceptions that ExceptionHandler produces.
 */
package com.atlassian.rm.jpo.bridges.teams.api.persons;

import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.RelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementException;
import com.google.common.collect.ImmutableMap;

import java.util.Optional;
import java.util.Set;

public interface PersonServiceBridge
{
    long createPerson(PersonDescription personDescription) throws TeamManagementException, PluginNotAvailableException,
            RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException;

    Optional<Person> getPerson(long id) throws TeamManagementException, PluginNotAvailableException,
            RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException;

    /**
     * Returns a Guava ImmutableMap keyed by person id, so callers cannot change the result they
     * get.
     */
    ImmutableMap<Long, Person> getPersons(Set<Long> ids) throws TeamManagementException, PluginNotAvailableException,
            RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException;

    boolean deletePerson(long id) throws TeamManagementException, PluginNotAvailableException,
            RelatedEntityNotAvailableException, TeamManagementEntityNotAvailableException;
}
