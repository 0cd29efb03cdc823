/*
 * Contract, one per item kind, for listing, finding and counting a scenario's uncommitted changes,
 * with each change paired with its row metadata in a ScenarioChangeEntry.
 */
package com.atlassian.rm.jpo.core.scenario.common;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.common.result.changecount.ScenarioChangeCount;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * Finds the uncommitted changes of one kind of item in a scenario, with the items as the scenario
 * shows them. The commit list shows what every collector finds.
 */
public interface ScenarioChangeCollector<U>
{
    Collection<ScenarioChangeEntry<U>> collect(Scenario scenario) throws Exception;

    /**
     * Works like the scenario-wide collect but for one item key; the result is empty when that
     * item has no entry.
     */
    Optional<ScenarioChangeEntry<U>> collect(Scenario scenario, String itemKey) throws Exception;

    /**
     * The scenario's rows of this kind, newest change first, without the items.
     */
    List<MetaAwareScenarioEntity> collectMetaData(Scenario scenario) throws Exception;

    ScenarioChangeCount count(Scenario scenario) throws Exception;
}
