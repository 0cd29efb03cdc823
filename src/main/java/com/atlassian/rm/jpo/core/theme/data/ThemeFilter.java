/*
 * Carries the plan, scenario and item keys chosen through ThemeFilterBuilder as read-only
 * Optionals.
 */
package com.atlassian.rm.jpo.core.theme.data;

import java.util.List;
import java.util.Optional;

/**
 * Selects themes: those of a plan (else of every plan), seen from a scenario (else without
 * scenario changes), limited to the given item keys (else all).
 */
public class ThemeFilter
{
    private final Optional<Long> planId;
    private final Optional<Long> scenarioId;
    private final Optional<List<String>> itemKeys;

    /**
     * Package-private, so other packages build filters through ThemeFilterBuilder, which checks
     * for nulls and that a scenario comes with a plan.
     */
    ThemeFilter(final Optional<Long> planId, final Optional<Long> scenarioId, final Optional<List<String>> itemKeys)
    {
        this.planId = planId;
        this.scenarioId = scenarioId;
        this.itemKeys = itemKeys;
    }

    public Optional<Long> getPlanId()
    {
        return planId;
    }

    public Optional<Long> getScenarioId()
    {
        return scenarioId;
    }

    /**
     * When present, the builder's ImmutableList copy of the keys.
     */
    public Optional<List<String>> getItemKeys()
    {
        return itemKeys;
    }
}
