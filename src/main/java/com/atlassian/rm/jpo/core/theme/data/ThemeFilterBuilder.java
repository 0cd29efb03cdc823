/*
 * Collects plan, scenario and item keys through fluent setters that all start empty and accept any
 * value, including null; build checks them and returns a ThemeFilter, and can be called again
 * after further setter calls.
 */
package com.atlassian.rm.jpo.core.theme.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Optional;

public class ThemeFilterBuilder
{
    private Optional<Long> planId = Optional.empty();
    private Optional<Long> scenarioId = Optional.empty();
    private Optional<List<String>> itemKeys = Optional.empty();

    public static ThemeFilterBuilder builder()
    {
        return new ThemeFilterBuilder();
    }

    public ThemeFilterBuilder setPlanId(final Optional<Long> planId)
    {
        this.planId = planId;
        return this;
    }

    public ThemeFilterBuilder setScenarioId(final Optional<Long> scenarioId)
    {
        this.scenarioId = scenarioId;
        return this;
    }

    public ThemeFilterBuilder setItemKeys(final Optional<List<String>> itemKeys)
    {
        this.itemKeys = itemKeys;
        return this;
    }

    /**
     * @throws DataValidationException if a value is null, or a scenario is given without plan
     */
    public ThemeFilter build() throws DataValidationException
    {
        // Catches setters called with null instead of Optional.empty().
        Validation.notNull(planId);
        Validation.notNull(scenarioId);
        Validation.notNull(itemKeys);
        // E.g. scenario 5 without a plan fails, while a plan without a scenario passes.
        if (scenarioId.isPresent() && !planId.isPresent())
        {
            throw new DataValidationException("A theme filter with a scenario needs the scenario's plan.");
        }
        // An empty list passes and stays present as an empty list, distinct from having no keys.
        if (itemKeys.isPresent())
        {
            for (final String itemKey : itemKeys.get())
            {
                Validation.notNull(itemKey);
            }
        }
        // Keys were checked above, so a null key fails with DataValidationException before
        // ImmutableList.copyOf, which would throw NullPointerException; the copy keeps later
        // changes to the caller's list out of the filter.
        final Optional<List<String>> keys = itemKeys.isPresent()
                ? Optional.of(ImmutableList.copyOf(itemKeys.get()))
                : Optional.empty();
        return new ThemeFilter(planId, scenarioId, keys);
    }
}
