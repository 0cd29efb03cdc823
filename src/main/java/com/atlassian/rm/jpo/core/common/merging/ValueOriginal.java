/*
 * Immutable pair of value fields, built only through the two factories. The value field is always
 * defined; the original is defined only on the changed path of createValueOriginalTuple.
 */
package com.atlassian.rm.jpo.core.common.merging;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;

import java.util.Optional;

/**
 * One field of a merged item: the value the scenario shows, and the original stored value, which
 * is defined only when the scenario changed the field.
 */
public final class ValueOriginal<T>
{
    /**
     * Always defined, though it may hold an empty Optional.
     */
    private final ValueField<T> value;
    private final ValueField<T> original;

    /**
     * Private, so every instance comes from one of the factories and keeps the defined-value rule.
     */
    private ValueOriginal(final ValueField<T> value, final ValueField<T> original)
    {
        this.value = value;
        this.original = original;
    }

    public static <T> ValueOriginal<T> valueOnly(final Optional<T> value) throws DataValidationException
    {
        return new ValueOriginal<>(ValueField.createDefined(value), ValueField.<T>createUndefined());
    }

    /**
     * Merges a scenario field with the stored value. A changed field shows the scenario's value and
     * keeps the stored one as original; otherwise the stored value shows and there is no original.
     */
    public static <T> ValueOriginal<T> createValueOriginalTuple(final ScenarioField<T> scenarioField,
                                                                final T storedValue) throws DataValidationException
    {
        if (scenarioField.isChanged())
        {
            // Example: a scenario cleared a title that was stored as "A". The value is then
            // defined but empty, and the original is defined as "A". Being defined but empty is
            // how a cleared field differs from an unchanged one.
            return new ValueOriginal<>(ValueField.createDefined(scenarioField.getValue()),
                    ValueField.createDefined(Optional.ofNullable(storedValue)));
        }
        // Both unchanged and deleted fields take this path, and the scenario's own value is
        // ignored.
        return valueOnly(Optional.ofNullable(storedValue));
    }

    public ValueField<T> getValue()
    {
        return value;
    }

    public ValueField<T> getOriginal()
    {
        return original;
    }
}
