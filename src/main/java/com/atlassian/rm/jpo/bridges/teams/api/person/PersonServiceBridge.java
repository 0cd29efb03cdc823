/*
 * Hands out the teams PersonService and EnrichedPersonService, and either getter may throw any
 * Exception. This is a different type from PersonServiceBridge in the persons package.
 */
package com.atlassian.rm.jpo.bridges.teams.api.person;

import com.atlassian.rm.teams.api.person.EnrichedPersonService;
import com.atlassian.rm.teams.api.person.PersonService;

public interface PersonServiceBridge
{
    PersonService getPersonService() throws Exception;

    EnrichedPersonService getEnrichedPersonService() throws Exception;
}
