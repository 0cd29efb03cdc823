package com.atlassian.rm.jpo.bridges.teams.api.person;

import com.atlassian.rm.teams.api.person.EnrichedPersonService;
import com.atlassian.rm.teams.api.person.PersonService;

/**
 * Hands out the team-management plugin's person services.
 */
public interface PersonServiceBridge
{
    PersonService getPersonService() throws Exception;

    EnrichedPersonService getEnrichedPersonService() throws Exception;
}
