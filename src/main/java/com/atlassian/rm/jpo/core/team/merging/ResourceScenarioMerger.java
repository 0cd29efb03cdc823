/*
 * Chooses which MergedResourceFactory method builds a merged resource. A loaded resource is merged
 * with its scenario entry when one exists, and a scenario-only resource goes to the factory's
 * type-based path.
 */
package com.atlassian.rm.jpo.core.team.merging;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.core.scenario.resource.data.ScenarioResource;
import com.atlassian.rm.jpo.core.team.data.MergedResource;
import com.atlassian.rm.jpo.env.teams.DeepResource;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.team.merging.ResourceScenarioMerger")
public class ResourceScenarioMerger
{
    private final MergedResourceFactory mergedResourceFactory;

    @Autowired
    public ResourceScenarioMerger (MergedResourceFactory mergedResourceFactory)
    {
        this.mergedResourceFactory = mergedResourceFactory;
    }

    public Optional<MergedResource> mergeResource (DeepResource resource,
                                                   Optional<ScenarioResource> scenarioResource)
            throws DataValidationException
    {
        Optional<MergedResource> mergedResource;

        // Without a scenario entry the resource is built from its own values only; the factory
        // returns that directly, so it is wrapped here to keep one return type.
        if (scenarioResource.isPresent())
        {
            mergedResource = mergedResourceFactory.fromScenarioAndResourceEntity(resource, scenarioResource.get());
        }
        else
        {
            mergedResource = Optional.of(mergedResourceFactory.fromResourceEntity(resource));
        }
        return mergedResource;
    }

    // Delegates to MergedResourceFactory.fromScenarioEntity; an empty result means the referenced
    // person or environment resource was not found.
    public Optional<MergedResource> fromScenarioResource (ScenarioResource scenarioResource)
            throws DataValidationException, EnvironmentServiceException
    {
        return mergedResourceFactory.fromScenarioEntity(scenarioResource);
    }
}
