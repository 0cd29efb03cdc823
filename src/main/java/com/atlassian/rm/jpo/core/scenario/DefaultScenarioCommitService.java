/*
 * Gathers the change metadata that every ScenarioChangeCollector bean reports for one scenario.
 * Spring injects all collectors as a list. getChangeMetaData asks each collector in list order
 * with request.getScenario() and files the result under the collector's runtime class.
 */
package com.atlassian.rm.jpo.core.scenario;

import com.atlassian.rm.jpo.core.scenario.common.ScenarioChangeCollector;
import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioCommitListRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Asks every change collector of the plugin.
 */
@Component("com.atlassian.rm.jpo.core.scenario.DefaultScenarioCommitService")
public class DefaultScenarioCommitService implements ScenarioCommitService
{
    private final List<ScenarioChangeCollector<?>> changeCollectors;

    @Autowired
    public DefaultScenarioCommitService(final List<ScenarioChangeCollector<?>> changeCollectors)
    {
        // The list is copied, so later changes to the injected list do not alter which collectors
        // are asked.
        this.changeCollectors = new ArrayList<>(changeCollectors);
    }

    @Override
    public Map<Class<? extends ScenarioChangeCollector>, Collection<MetaAwareScenarioEntity>> getChangeMetaData(
            final ScenarioCommitListRequest request) throws Exception
    {
        // LinkedHashMap keeps the collectors' order. Because the key is the runtime class, a
        // second collector of the same class replaces the first one's entry.
        final Map<Class<? extends ScenarioChangeCollector>, Collection<MetaAwareScenarioEntity>> changes = new LinkedHashMap<>();
        for (final ScenarioChangeCollector<?> collector : changeCollectors)
        {
            // Each result is copied into a new ArrayList, so the map never holds the collector's
            // own collection.
            changes.put(collector.getClass(), new ArrayList<>(collector.collectMetaData(request.getScenario())));
        }
        return changes;
    }
}
