/*
 * Stand-in for the Team Management plugin's API (com.atlassian.rm.teams.api, not available):
 * creating, changing and deleting persons.
 */
package com.atlassian.rm.teams.api.person;

public interface PersonService
{
    /**
     * Creates a person that is not a Jira user.
     *
     * @return the id of the new person
     */
    long createPerson(GeneralPersonDescription<Void> description);

    /**
     * Changes the person's title and avatar URL; an empty field stays as it is.
     *
     * @return false if there is no such person
     */
    boolean updatePerson(long id, GeneralPersonDescription<Void> description);

    /**
     * Deletes the person with their memberships and abilities.
     *
     * @return false if there is no such person
     */
    boolean deletePerson(long id);
}
