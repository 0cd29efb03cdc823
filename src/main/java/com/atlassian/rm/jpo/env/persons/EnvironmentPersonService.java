package com.atlassian.rm.jpo.env.persons;

import com.atlassian.rm.common.env.EnvironmentServiceException;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * The persons of the environment's team management.
 */
public interface EnvironmentPersonService
{
    Optional<Person> getPerson(long id) throws EnvironmentServiceException;

    /**
     * The known persons among the ids, keyed by person id; unknown ids are left out.
     */
    Map<Long, Person> getPersons(Set<Long> ids) throws EnvironmentServiceException;

    /**
     * Creates a person who is not a Jira user.
     *
     * @return the id of the new person
     */
    long createPerson(String title) throws EnvironmentServiceException;

    /**
     * @return false if the person does not exist
     */
    boolean updatePersonTitle(long personId, String title) throws EnvironmentServiceException;

    /**
     * Deletes the person with their team memberships and abilities.
     *
     * @return false if the person does not exist
     */
    boolean deletePerson(long personId) throws EnvironmentServiceException;
}
