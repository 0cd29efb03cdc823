/*
 * Stand-in for the Team Management plugin's API (com.atlassian.rm.teams.api, not available):
 * creating, changing and deleting persons.
 */
package com.atlassian.rm.teams.api.person;

public interface PersonService
{
    long createPerson(GeneralPersonDescription<Void> description);

    boolean updatePerson(long id, GeneralPersonDescription<Void> description);

    boolean deletePerson(long id);
}
