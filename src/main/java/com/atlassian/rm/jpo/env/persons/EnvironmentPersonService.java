/*
 * Contract for reading, creating, renaming and deleting persons in the environment, with every
 * failure reported as EnvironmentServiceException. getPersons returns its results keyed by person
 * id.
 */
package com.atlassian.rm.jpo.env.persons;

import com.atlassian.rm.common.env.EnvironmentServiceException;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

public interface EnvironmentPersonService
{
    Optional<Person> getPerson(long id) throws EnvironmentServiceException;

    Map<Long, Person> getPersons(Set<Long> ids) throws EnvironmentServiceException;

    long createPerson(String title) throws EnvironmentServiceException;

    boolean updatePersonTitle(long personId, String title) throws EnvironmentServiceException;

    boolean deletePerson(long personId) throws EnvironmentServiceException;
}
