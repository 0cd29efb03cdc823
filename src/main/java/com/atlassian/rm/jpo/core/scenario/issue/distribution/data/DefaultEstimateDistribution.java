/*
 * Wraps a skill-to-share map as an EstimateDistribution, and compares instances by that map alone.
 */
package com.atlassian.rm.jpo.core.scenario.issue.distribution.data;

import com.atlassian.rm.jpo.basics.issue.EstimateDistribution;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * An estimate split by skill item key. The map is copied; null keys or shares are dropped.
 */
public class DefaultEstimateDistribution implements EstimateDistribution
{
    private final Map<String, Double> distribution;

    public DefaultEstimateDistribution(final Map<String, Double> distribution)
    {
        // A LinkedHashMap keeps the input's iteration order. The unmodifiable wrapper stops
        // changes through getDistribution. Example: {a=0.5, b=null} becomes {a=0.5}.
        final Map<String, Double> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Double> entry : distribution.entrySet())
        {
            if (entry.getKey() != null && entry.getValue() != null)
            {
                copy.put(entry.getKey(), entry.getValue());
            }
        }
        this.distribution = Collections.unmodifiableMap(copy);
    }

    public static EstimateDistribution fromOptional(final Optional<Map<String, Double>> distribution)
    {
        // An empty Optional gives an empty distribution rather than null.
        return new DefaultEstimateDistribution(distribution.orElse(Collections.emptyMap()));
    }

    @Override
    public Map<String, Double> getDistribution()
    {
        return distribution;
    }

    @Override
    public boolean equals(final Object o)
    {
        // Equality compares only the maps, so this equals any EstimateDistribution implementation
        // with an equal map. Map.equals ignores order, so the same shares in a different order
        // still count as equal.
        return o instanceof EstimateDistribution
                && distribution.equals(((EstimateDistribution) o).getDistribution());
    }

    @Override
    public int hashCode()
    {
        return distribution.hashCode();
    }
}
