/*
 * Wraps a MergedResource together with the MergedPerson it refers to. The person comes from its
 * own field, and every other property comes from the wrapped resource.
 */
package com.atlassian.rm.jpo.core.team.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;

import java.util.Optional;

/**
 * Default implementation of {@link DeepMergedResource}.
 */
public class DefaultDeepMergedResource implements DeepMergedResource
{

    private final MergedResource mergedResource;
    private final MergedPerson mergedPerson;

    public DefaultDeepMergedResource(final MergedResource mergedResource, final MergedPerson mergedPerson)
            throws DataValidationException
    {
        // Both parts go through Validation.notNull before being stored.
        this.mergedResource = Validation.notNull(mergedResource);
        this.mergedPerson = Validation.notNull(mergedPerson);
    }

    @Override
    public MergedPerson getPerson()
    {
        // The person is held separately from the wrapped resource, so getPersonItemKey still reads
        // the resource. DeepMergedAbilityItemFilter uses this to swap in a filtered person while
        // keeping the resource's data.
        return mergedPerson;
    }

    @Override
    public String getPersonItemKey()
    {
        return mergedResource.getPersonItemKey();
    }

    @Override
    public String getItemKey()
    {
        return mergedResource.getItemKey();
    }

    @Override
    public Optional<ScenarioType> getScenarioType()
    {
        return mergedResource.getScenarioType();
    }

    @Override
    public MergedResourceDescription getValues()
    {
        return mergedResource.getValues();
    }

    @Override
    public MergedResourceDescription getOriginals()
    {
        return mergedResource.getOriginals();
    }

}
