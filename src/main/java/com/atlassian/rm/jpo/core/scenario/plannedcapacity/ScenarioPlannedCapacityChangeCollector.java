/*
 * Gathers the planned capacities a scenario has changed, paired with their scenario metadata, for
 * the commit service. changed asks PlannedCapacityService for the plan's capacities merged with
 * the scenario and keeps only those carrying a scenario type. Both collect methods join that list
 * with metadata from ScenarioPlannedCapacityPersistence, for the whole scenario or for one item
 * key. The same persistence object is also handed to the counting base class.
 */
package com.atlassian.rm.jpo.core.scenario.plannedcapacity;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.plannedcapacity.PlannedCapacityService;
import com.atlassian.rm.jpo.core.plannedcapacity.data.MergedPlannedCapacity;
import com.atlassian.rm.jpo.core.scenario.common.BaseCountingScenarioChangeCollector;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioChangeEntry;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioChangeEntryFactory;
import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.plannedcapacity.data.ScenarioPlannedCapacity;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.plannedcapacity.ScenarioPlannedCapacityChangeCollector")
public class ScenarioPlannedCapacityChangeCollector
        extends BaseCountingScenarioChangeCollector<ScenarioPlannedCapacity, MergedPlannedCapacity>
{
    private final ScenarioPlannedCapacityPersistence scenarioPlannedCapacityPersistence;
    private final PlannedCapacityService plannedCapacityService;

    @Autowired
    public ScenarioPlannedCapacityChangeCollector(final ScenarioPlannedCapacityPersistence scenarioPlannedCapacityPersistence,
                                                  final PlannedCapacityService plannedCapacityService)
    {
        // One persistence instance serves both the base class and this class's metadata reads.
        super(scenarioPlannedCapacityPersistence);
        this.scenarioPlannedCapacityPersistence = scenarioPlannedCapacityPersistence;
        this.plannedCapacityService = plannedCapacityService;
    }

    @Override
    public Collection<ScenarioChangeEntry<MergedPlannedCapacity>> collect(final Scenario scenario) throws Exception
    {
        // Both inputs are read fresh on every call: the merged capacities through changed and the
        // metadata for the scenario id. Matching entities to metadata is left to
        // ScenarioChangeEntryFactory.
        return ScenarioChangeEntryFactory.create(changed(scenario),
                scenarioPlannedCapacityPersistence.getMetaData(scenario.getScenarioId()));
    }

    @Override
    public Optional<ScenarioChangeEntry<MergedPlannedCapacity>> collect(final Scenario scenario, final String itemKey)
            throws Exception
    {
        // Metadata is looked up first. With no metadata row for the key, the result is empty even
        // if a merged capacity with that key exists, and the merged list is never fetched.
        final Optional<MetaAwareScenarioEntity> metaData =
                scenarioPlannedCapacityPersistence.getMetaData(scenario.getScenarioId(), itemKey);
        if (!metaData.isPresent())
        {
            return Optional.empty();
        }
        // Fetches every changed capacity of the plan and scans for the key, so one item costs a
        // full merge. For example, if key 42 has metadata but capacity 42 has no scenario type,
        // changed filtered it out and the result is Optional.empty.
        return changed(scenario).stream()
                .filter(plannedCapacity -> plannedCapacity.getItemKey().equals(itemKey))
                .findFirst()
                .map(plannedCapacity -> ScenarioChangeEntryFactory.create(plannedCapacity, metaData.get()));
    }

    @Override
    public List<MetaAwareScenarioEntity> collectMetaData(final Scenario scenario) throws Exception
    {
        return scenarioPlannedCapacityPersistence.getMetaData(scenario.getScenarioId());
    }

    /**
     * Entries whose getScenarioType is empty are dropped here, so neither collect method ever
     * reports them.
     */
    private List<MergedPlannedCapacity> changed(final Scenario scenario) throws Exception
    {
        return plannedCapacityService
                .getMergedPlannedCapacitiesForPlan(scenario.getPlanId(), Optional.of(scenario.getScenarioId()))
                .stream()
                .filter(plannedCapacity -> plannedCapacity.getScenarioType().isPresent())
                .collect(Collectors.toList());
    }
}
