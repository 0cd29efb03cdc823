/*
 * Spring component that gives callers the teams plugin's PersonService and EnrichedPersonService.
 * Both getters follow the same shape: they create a fresh accessor for the requested service class
 * from the injected provider, run an identity lambda through perform and return the service it
 * yields. Neither catches anything, so exceptions from the provider or from perform go straight to
 * the caller.
 */
package com.atlassian.rm.jpo.bridges.teams.impl00.person;

import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.atlassian.rm.jpo.bridges.teams.api.person.PersonServiceBridge;
import com.atlassian.rm.teams.api.person.EnrichedPersonService;
import com.atlassian.rm.teams.api.person.PersonService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.bridges.teams.impl00.person.PersonServiceBridge00")
@SupportedVersions(all = true)
class PersonServiceBridge00 implements PersonServiceBridge
{
    /**
     * This is the only field, and both getters use it.
     */
    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;

    @Autowired
    public PersonServiceBridge00(final BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
    }

    @Override
    public PersonService getPersonService() throws Exception
    {
        final BundleServiceAccessor<PersonService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(PersonService.class);

        return serviceAccessor.perform(personService -> {
            return personService;
        });
    }

    @Override
    public EnrichedPersonService getEnrichedPersonService() throws Exception
    {
        // A separate accessor is built for EnrichedPersonService; the two getters share no state
        // besides the provider.
        final BundleServiceAccessor<EnrichedPersonService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(EnrichedPersonService.class);

        return serviceAccessor.perform(enrichedPersonService -> {
            return enrichedPersonService;
        });
    }
}
