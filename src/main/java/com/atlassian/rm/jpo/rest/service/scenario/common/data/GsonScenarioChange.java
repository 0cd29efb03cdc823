/*
 * Builds the JSON summary of a scenario operation from a change count and a change sequence.
 * Results are grouped first by target type and then by scenario type.
 */
package com.atlassian.rm.jpo.rest.service.scenario.common.data;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.gson.entities.GsonHashMap;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.result.changecount.ScenarioChangeCount;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;
import com.atlassian.rm.jpo.rest.service.scenario.common.changesequence.GsonChangeSequence;
import com.google.gson.annotations.Expose;

import java.util.Map;

/**
 * What a scenario operation changed, as JSON:
 * {"counts": {"Issue": {"ADDED": 1, "UPDATED": 0, "DELETED": 0}},
 * "items": {"Issue": {"ADDED": ["SCEN-..."], ...}}, "changeSequence": {"Issue": 7}}.
 */
public class GsonScenarioChange implements GsonEntity
{
    @Expose
    private GsonHashMap<String, GsonHashMap<String, Integer>> counts;

    @Expose
    private GsonHashMap<String, GsonHashMap<String, GsonArrayList<String>>> items;

    @Expose
    private GsonChangeSequence changeSequence;

    @SuppressWarnings("unused")
    private GsonScenarioChange()
    {
        /* for Gson */
    }

    /**
     * Only target types that getTargetTypes reports appear. For each of them, every ScenarioType
     * gets a count and a list, even when the count is zero or the list empty.
     */
    public static GsonScenarioChange from(final ScenarioChangeCount changeCount, final ScenarioChangeSequence changeSequence)
    {
        final GsonScenarioChange change = new GsonScenarioChange();
        change.counts = new GsonHashMap<>();
        change.items = new GsonHashMap<>();
        for (final ScenarioEntityTargetType targetType : changeCount.getTargetTypes())
        {
            final GsonHashMap<String, Integer> counts = new GsonHashMap<>();
            final GsonHashMap<String, GsonArrayList<String>> items = new GsonHashMap<>();
            // Filling every scenario type first lets the lookup below find a list for any key's
            // type. Without it, items.get could return null.
            for (final ScenarioType scenarioType : ScenarioType.values())
            {
                // Counts come from getCount and are not derived from the key lists, so the two are
                // never compared here.
                counts.put(scenarioType.name(), changeCount.getCount(targetType, scenarioType));
                items.put(scenarioType.name(), new GsonArrayList<String>());
            }
            // Each affected key is added to the list of its scenario type, in map iteration order.
            // For example, key SCEN-1 marked ADDED for Issue ends up in items.Issue.ADDED.
            for (final Map.Entry<RangedItemKey, ScenarioType> entry : changeCount.getAffectedKeys(targetType).entrySet())
            {
                items.get(entry.getValue().name()).add(entry.getKey().getItemKey());
            }
            change.counts.put(targetType.name(), counts);
            change.items.put(targetType.name(), items);
        }
        // The change sequence is converted whole, independent of the target types handled above.
        change.changeSequence = GsonChangeSequence.fromChangeSequence(changeSequence);
        return change;
    }
}
