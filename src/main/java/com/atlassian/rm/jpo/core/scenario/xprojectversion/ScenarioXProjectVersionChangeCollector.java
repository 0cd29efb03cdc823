/*
 * Builds the change entries a scenario shows for cross-project versions by joining two sources:
 * the merged cross-project versions that MergedXProjectVersionService computes for the scenario,
 * and the row metadata the scenario persistence holds. The whole-scenario collect passes both
 * lists to ScenarioChangeEntryFactory. The single-item collect checks for a row first and only
 * then searches the merged list. collectMetaData returns the metadata alone. The same persistence
 * object is also handed to the counting base class.
 */
package com.atlassian.rm.jpo.core.scenario.xprojectversion;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.BaseCountingScenarioChangeCollector;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioChangeEntry;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioChangeEntryFactory;
import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.ScenarioXProjectVersion;
import com.atlassian.rm.jpo.core.xprojectversion.MergedXProjectVersionService;
import com.atlassian.rm.jpo.core.xprojectversion.merging.MergedXProjectVersion;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The cross-project versions a scenario changed, as the scenario shows them.
 */
@Component ("com.atlassian.rm.jpo.core.scenario.xprojectversion.ScenarioXProjectVersionChangeCollector")
public class ScenarioXProjectVersionChangeCollector
        extends BaseCountingScenarioChangeCollector<ScenarioXProjectVersion, MergedXProjectVersion>
{
    private final ScenarioXProjectVersionPersistence scenarioXProjectVersionPersistence;
    private final MergedXProjectVersionService mergedXProjectVersionService;

    @Autowired
    public ScenarioXProjectVersionChangeCollector(final ScenarioXProjectVersionPersistence scenarioXProjectVersionPersistence,
                                                  final MergedXProjectVersionService mergedXProjectVersionService)
    {
        super(scenarioXProjectVersionPersistence);
        this.scenarioXProjectVersionPersistence = scenarioXProjectVersionPersistence;
        this.mergedXProjectVersionService = mergedXProjectVersionService;
    }

    @Override
    public Collection<ScenarioChangeEntry<MergedXProjectVersion>> collect(final Scenario scenario) throws Exception
    {
        // Only items with a scenario row get an entry.
        return ScenarioChangeEntryFactory.create(mergedXProjectVersionService.getMergedXProjectVersions(scenario),
                scenarioXProjectVersionPersistence.getMetaData(scenario.getScenarioId()));
    }

    @Override
    public Optional<ScenarioChangeEntry<MergedXProjectVersion>> collect(final Scenario scenario, final String itemKey)
            throws Exception
    {
        // Checking for a row first returns empty without loading any merged versions when the
        // scenario has no row for this item key.
        final Optional<MetaAwareScenarioEntity> metaData =
                scenarioXProjectVersionPersistence.getMetaData(scenario.getScenarioId(), itemKey);
        if (!metaData.isPresent())
        {
            return Optional.empty();
        }
        // Loads every merged cross-project version of the scenario and keeps the first whose item
        // key equals itemKey. If none matches, the result is empty even though a row exists.
        return mergedXProjectVersionService.getMergedXProjectVersions(scenario).stream()
                .filter(xProjectVersion -> xProjectVersion.getItemKey().equals(itemKey))
                .findFirst()
                .map(xProjectVersion -> ScenarioChangeEntryFactory.create(xProjectVersion, metaData.get()));
    }

    @Override
    public List<MetaAwareScenarioEntity> collectMetaData(final Scenario scenario) throws Exception
    {
        // Reads the scenario's rows only; no merged versions are loaded here.
        return scenarioXProjectVersionPersistence.getMetaData(scenario.getScenarioId());
    }
}
