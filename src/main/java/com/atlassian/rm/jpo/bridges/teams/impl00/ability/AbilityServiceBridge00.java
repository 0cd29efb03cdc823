/*
 * Spring component that forwards ability operations to the teams plugin's AbilityService. Each
 * method asks the injected BundleServiceAccessorProvider for a fresh accessor, runs a lambda
 * against the service through perform and returns the lambda's value. delete and create route any
 * exception through ExceptionHandler.handleException and cast its result to their own return type.
 * getAbilityService lets exceptions propagate to the caller.
 */
package com.atlassian.rm.jpo.bridges.teams.impl00.ability;

import com.atlassian.rm.common.bridges.api.SupportedVersions;
import com.atlassian.rm.common.bridges.api.plugins.PluginNotAvailableException;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessor;
import com.atlassian.rm.common.bridges.api.plugins.access.BundleServiceAccessorProvider;
import com.atlassian.rm.jpo.bridges.teams.api.RelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementEntityNotAvailableException;
import com.atlassian.rm.jpo.bridges.teams.api.TeamManagementException;
import com.atlassian.rm.jpo.bridges.teams.api.ability.AbilityServiceBridge;
import com.atlassian.rm.jpo.bridges.teams.impl00.common.ExceptionHandler;
import com.atlassian.rm.teams.api.ability.AbilityService;
import com.atlassian.rm.teams.api.ability.CreateAbilityRequest;
import com.atlassian.rm.teams.api.ability.CreateAbilityResponse;
import com.atlassian.rm.teams.api.skill.SkillDescription;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.bridges.teams.impl00.ability.AbilityServiceBridge00")
@SupportedVersions(all = true)
class AbilityServiceBridge00 implements AbilityServiceBridge
{
    /**
     * This is the sole dependency. A new accessor is created from it on every call, so this object
     * keeps no service reference.
     */
    private final BundleServiceAccessorProvider bundleServiceAccessorProvider;

    @Autowired
    AbilityServiceBridge00(final BundleServiceAccessorProvider bundleServiceAccessorProvider)
    {
        this.bundleServiceAccessorProvider = bundleServiceAccessorProvider;
    }

    @Override
    public boolean delete(final long id) throws TeamManagementException, TeamManagementEntityNotAvailableException,
            RelatedEntityNotAvailableException, PluginNotAvailableException
    {
        try
        {
            // The accessor is created inside the try, so a failure to obtain it is also passed to
            // ExceptionHandler instead of escaping unchanged.
            BundleServiceAccessor<AbilityService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(AbilityService.class);
            return serviceAccessor.perform(abilityService -> {
                return abilityService.delete(id);
            });
        }
        catch (final Exception e)
        {
            // The handler's return value is cast to Boolean and unboxed, so it must match this
            // method's boolean result.
            return (Boolean) ExceptionHandler.handleException(e);
        }
    }

    @Override
    public long create(final long personId, final long skillId) throws TeamManagementException, TeamManagementEntityNotAvailableException, RelatedEntityNotAvailableException, PluginNotAvailableException
    {
        try
        {
            final BundleServiceAccessor<AbilityService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(AbilityService.class);
            return serviceAccessor.perform(abilityService -> {
                // The request names an existing skill by id, so getSkillId is always present and
                // getSkillDescription is always empty.
                final CreateAbilityResponse createAbilityResponse = abilityService.create(new CreateAbilityRequest()
                {
                    @Override
                    public long getPersonId()
                    {
                        return personId;
                    }

                    @Override
                    public Optional<Long> getSkillId()
                    {
                        return Optional.of(skillId);
                    }

                    @Override
                    public Optional<SkillDescription> getSkillDescription()
                    {
                        return Optional.empty();
                    }
                });

                // Only the new ability's id is returned; the rest of the response is dropped.
                return createAbilityResponse.getAbilityId();
            });
        }
        catch (final Exception e)
        {
            return (Long) ExceptionHandler.handleException(e);
        }
    }

    @Override
    public AbilityService getAbilityService() throws Exception
    {
        // There is no try here, so any exception from obtaining the accessor or from perform
        // reaches the caller unchanged, as the throws Exception clause allows.
        final BundleServiceAccessor<AbilityService> serviceAccessor = bundleServiceAccessorProvider.createServiceAccessor(AbilityService.class);

        // The lambda returns the service object itself, so the caller goes on to use it outside
        // the perform call.
        return serviceAccessor.perform(abilityService -> {
            return abilityService;
        });
    }
}
