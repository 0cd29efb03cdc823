/*
 * Builds a scenario's resource change entries, each pairing a merged resource with its metadata.
 * Scenario resources are read from ScenarioResourcePersistence and turned into MergedResource
 * values by MergedResourceFactory, and any resource the factory returns empty for is dropped.
 * Counting is inherited from the base class, which receives the same persistence object.
 */
package com.atlassian.rm.jpo.core.scenario.resource;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.BaseCountingScenarioChangeCollector;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioChangeEntry;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioChangeEntryFactory;
import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.resource.data.ScenarioResource;
import com.atlassian.rm.jpo.core.team.data.MergedResource;
import com.atlassian.rm.jpo.core.team.merging.MergedResourceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.resource.ScenarioResourceChangeCollector")
public class ScenarioResourceChangeCollector extends BaseCountingScenarioChangeCollector<ScenarioResource, MergedResource>
{
    private final ScenarioResourcePersistence scenarioResourcePersistence;
    private final MergedResourceFactory mergedResourceFactory;

    @Autowired
    public ScenarioResourceChangeCollector(final ScenarioResourcePersistence scenarioResourcePersistence,
                                           final MergedResourceFactory mergedResourceFactory)
    {
        super(scenarioResourcePersistence);
        this.scenarioResourcePersistence = scenarioResourcePersistence;
        this.mergedResourceFactory = mergedResourceFactory;
    }

    @Override
    public Collection<ScenarioChangeEntry<MergedResource>> collect(final Scenario scenario) throws Exception
    {
        // The merged list and the metadata list come from two separate reads and are paired by
        // ScenarioChangeEntryFactory; because merge can drop resources, the two lists need not
        // have the same length.
        return ScenarioChangeEntryFactory.create(merge(scenarioResourcePersistence.getAll(scenario.getScenarioId())),
                scenarioResourcePersistence.getMetaData(scenario.getScenarioId()));
    }

    @Override
    public Optional<ScenarioChangeEntry<MergedResource>> collect(final Scenario scenario, final String itemKey)
            throws Exception
    {
        final Optional<MetaAwareScenarioEntity> metaData =
                scenarioResourcePersistence.getMetaData(scenario.getScenarioId(), itemKey);
        // Metadata is checked first, so an unknown item key returns empty without loading or
        // merging any resource.
        if (!metaData.isPresent())
        {
            return Optional.empty();
        }
        // A one-key subset yields at most one merged resource. If the factory drops it, the result
        // is empty even though metadata exists.
        return merge(scenarioResourcePersistence.getSubSet(scenario.getScenarioId(), Collections.singleton(itemKey)))
                .stream()
                .findFirst()
                .map(resource -> ScenarioChangeEntryFactory.create(resource, metaData.get()));
    }

    @Override
    public List<MetaAwareScenarioEntity> collectMetaData(final Scenario scenario) throws Exception
    {
        return scenarioResourcePersistence.getMetaData(scenario.getScenarioId());
    }

    /**
     * Keeps the input order. An empty factory result skips that resource instead of failing the
     * list, but an exception from the factory still propagates and ends the whole merge.
     */
    private List<MergedResource> merge(final List<ScenarioResource> scenarioResources) throws Exception
    {
        final List<MergedResource> merged = new ArrayList<>();
        for (final ScenarioResource scenarioResource : scenarioResources)
        {
            mergedResourceFactory.fromScenarioEntity(scenarioResource).ifPresent(merged::add);
        }
        return merged;
    }
}
