/*
 * Base for scenario items. It holds an item key, an optional scenario type, and two values of type
 * D: the current values and the originals. All four are fixed at construction and returned as
 * stored.
 */
package com.atlassian.rm.jpo.core.scenario.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.basics.scenario.ScenariofiableItem;

import java.util.Optional;

public abstract class BaseScenariofiableItem<D> implements ScenariofiableItem<D>
{
    private final String itemKey;
    /**
     * Optional.empty() when the item has no scenario type; notNull in the constructor keeps the
     * Optional itself from being null.
     */
    private final Optional<ScenarioType> scenarioType;
    private final D values;
    private final D originals;

    /**
     * Each argument goes through Validation.notNull, so a null key, values, originals, or even a
     * null Optional is rejected when the item is built rather than later.
     */
    protected BaseScenariofiableItem(final String itemKey, final Optional<ScenarioType> scenarioType,
                                     final D values, final D originals) throws DataValidationException
    {
        this.itemKey = Validation.notNull(itemKey);
        this.scenarioType = Validation.notNull(scenarioType);
        this.values = Validation.notNull(values);
        this.originals = Validation.notNull(originals);
    }

    @Override
    public String getItemKey()
    {
        return itemKey;
    }

    @Override
    public Optional<ScenarioType> getScenarioType()
    {
        return scenarioType;
    }

    @Override
    public D getValues()
    {
        return values;
    }

    @Override
    public D getOriginals()
    {
        return originals;
    }
}
