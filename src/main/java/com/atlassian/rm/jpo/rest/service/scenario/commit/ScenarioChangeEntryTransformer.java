/*
 * Spring component that regroups a change map keyed by collector class into nested JSON maps keyed
 * by name and item key.
 */
package com.atlassian.rm.jpo.rest.service.scenario.commit;

import com.atlassian.rm.common.basics.gson.entities.GsonHashMap;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioChangeCollector;
import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;

import java.util.Collection;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Writes the uncommitted changes of a scenario as JSON: {"<collector>": {"<item key>": {...}}}, the
 * collector named by its simple class name (for example "ScenarioIssueChangeCollector").
 */
@Component("com.atlassian.rm.jpo.rest.service.scenario.commit.ScenarioChangeEntryTransformer")
public class ScenarioChangeEntryTransformer
{
    /**
     * Builds a fresh outer map, then a fresh inner map of entities for each collector. For
     * example, entities A-1 and A-2 under ScenarioIssueChangeCollector give
     * {"ScenarioIssueChangeCollector": {"A-1": {...}, "A-2": {...}}}.
     */
    public GsonHashMap<String, GsonHashMap<String, GsonScenarioMetaData>> transformMetaData(
            final Map<Class<? extends ScenarioChangeCollector>, Collection<MetaAwareScenarioEntity>> changes)
    {
        final GsonHashMap<String, GsonHashMap<String, GsonScenarioMetaData>> metaData = new GsonHashMap<>();
        for (final Map.Entry<Class<? extends ScenarioChangeCollector>, Collection<MetaAwareScenarioEntity>> entry : changes.entrySet())
        {
            final GsonHashMap<String, GsonScenarioMetaData> byItemKey = new GsonHashMap<>();
            for (final MetaAwareScenarioEntity entity : entry.getValue())
            {
                // Two entities with the same item key in one collector overwrite each other, and
                // the later one in iteration order wins.
                byItemKey.put(entity.getItemKey(), new GsonScenarioMetaData(entity));
            }
            // Two collector classes with the same simple name in different packages would collide
            // here, and the later one would replace the earlier.
            metaData.put(entry.getKey().getSimpleName(), byItemKey);
        }
        return metaData;
    }
}
