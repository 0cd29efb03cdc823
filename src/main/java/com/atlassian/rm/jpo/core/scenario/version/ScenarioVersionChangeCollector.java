/*
 * Lists the versions a scenario changed, each paired with its scenario metadata, as
 * ScenarioChangeEntry values. It reads the metadata rows from ScenarioVersionPersistence, the same
 * object it hands to the counting base class. It then loads the versions for those item keys
 * through VersionRetrievalService with the scenario's plan and scenario ids, so values come back
 * as the scenario shows them. ScenarioChangeEntryFactory pairs each version with its metadata.
 */
package com.atlassian.rm.jpo.core.scenario.version;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.BaseCountingScenarioChangeCollector;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioChangeEntry;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioChangeEntryFactory;
import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.version.data.ScenarioVersion;
import com.atlassian.rm.jpo.core.version.VersionRetrievalService;
import com.atlassian.rm.jpo.core.version.data.OrderKeyAwareVersion;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The versions a scenario changed, as the scenario shows them.
 */
@Component ("com.atlassian.rm.jpo.core.scenario.version.ScenarioVersionChangeCollector")
public class ScenarioVersionChangeCollector extends BaseCountingScenarioChangeCollector<ScenarioVersion, OrderKeyAwareVersion>
{
    private final ScenarioVersionPersistence scenarioVersionPersistence;
    private final VersionRetrievalService versionRetrievalService;

    @Autowired
    public ScenarioVersionChangeCollector(final ScenarioVersionPersistence scenarioVersionPersistence,
                                          final VersionRetrievalService versionRetrievalService)
    {
        super(scenarioVersionPersistence);
        this.scenarioVersionPersistence = scenarioVersionPersistence;
        this.versionRetrievalService = versionRetrievalService;
    }

    @Override
    public Collection<ScenarioChangeEntry<OrderKeyAwareVersion>> collect(final Scenario scenario) throws Exception
    {
        // One metadata row per changed item, and its item keys decide which versions are loaded.
        final List<MetaAwareScenarioEntity> metaData = scenarioVersionPersistence.getMetaData(scenario.getScenarioId());
        // A LinkedHashSet drops repeated keys but keeps the metadata order, so each version is
        // fetched once; for example, keys [a, b, a] become [a, b].
        final Set<String> itemKeys = new LinkedHashSet<>();
        for (final MetaAwareScenarioEntity entity : metaData)
        {
            itemKeys.add(entity.getItemKey());
        }
        // Pairing versions with metadata is left to ScenarioChangeEntryFactory. With no metadata
        // the lookup runs with an empty key set.
        return ScenarioChangeEntryFactory.create(versionRetrievalService.getVersions(itemKeys,
                Optional.of(scenario.getPlanId()), Optional.of(scenario.getScenarioId())), metaData);
    }

    @Override
    public Optional<ScenarioChangeEntry<OrderKeyAwareVersion>> collect(final Scenario scenario, final String itemKey)
            throws Exception
    {
        // Metadata is checked first, so an item the scenario never touched returns empty without
        // any version lookup.
        final Optional<MetaAwareScenarioEntity> metaData =
                scenarioVersionPersistence.getMetaData(scenario.getScenarioId(), itemKey);
        if (!metaData.isPresent())
        {
            return Optional.empty();
        }
        // One key yields at most one version. If the lookup finds none, the result is empty even
        // though metadata exists.
        return versionRetrievalService.getVersions(Collections.singleton(itemKey), Optional.of(scenario.getPlanId()),
                Optional.of(scenario.getScenarioId())).stream()
                .findFirst()
                .map(version -> ScenarioChangeEntryFactory.create(version, metaData.get()));
    }

    @Override
    public List<MetaAwareScenarioEntity> collectMetaData(final Scenario scenario) throws Exception
    {
        // Returns the metadata only, with no version lookup.
        return scenarioVersionPersistence.getMetaData(scenario.getScenarioId());
    }
}
