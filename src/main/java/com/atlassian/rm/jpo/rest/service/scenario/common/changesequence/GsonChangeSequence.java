/*
 * Converts between the core ScenarioChangeSequence and its JSON map form, in both directions,
 * using enum constant names as keys.
 */
package com.atlassian.rm.jpo.rest.service.scenario.common.changesequence;

import com.atlassian.rm.common.basics.gson.entities.GsonHashMap;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioEntityTargetType;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;

import java.util.Map;

/**
 * A change sequence as JSON: {"Issue": 12, "Team": 3}, one number per kind of item (see
 * ScenarioEntityTargetType). Names of no known kind are ignored when read.
 */
public class GsonChangeSequence extends GsonHashMap<String, Long>
{
    /**
     * Public and empty. fromChangeSequence also starts from it before filling the map.
     */
    public GsonChangeSequence()
    {
        /* for Gson */
    }

    public static GsonChangeSequence fromChangeSequence(final ScenarioChangeSequence changeSequence)
    {
        final GsonChangeSequence gsonChangeSequence = new GsonChangeSequence();
        for (final Map.Entry<ScenarioEntityTargetType, Long> entry : changeSequence.getSequences().entrySet())
        {
            // Each target type is written under its enum constant name, so a sequence holding 12
            // for Issue gives {"Issue": 12}.
            gsonChangeSequence.put(entry.getKey().name(), entry.getValue());
        }
        return gsonChangeSequence;
    }

    public ScenarioChangeSequence toChangeSequence()
    {
        final ScenarioChangeSequence changeSequence = new ScenarioChangeSequence();
        // For each entry, every target type is tried. Only an exact, case-sensitive name match
        // with a non-null number is set, so {"issue": 5} or {"Issue": null} add nothing.
        for (final Map.Entry<String, Long> entry : entrySet())
        {
            for (final ScenarioEntityTargetType targetType : ScenarioEntityTargetType.values())
            {
                if (targetType.name().equals(entry.getKey()) && entry.getValue() != null)
                {
                    changeSequence.set(targetType, entry.getValue());
                }
            }
        }
        return changeSequence;
    }
}
