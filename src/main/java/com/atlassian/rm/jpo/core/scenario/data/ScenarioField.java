/*
 * Pairs an optional value with a state (changed, unchanged or reset) describing a field of a
 * scenario entity. The factory methods fix the state, and only the changed-value factories
 * validate their input. Unchanged and reset fields carry an empty value. The two conversion
 * methods expose the value only when the state is changed.
 */
package com.atlassian.rm.jpo.core.scenario.data;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

import java.util.Optional;

public class ScenarioField<T> {
    private final Optional<T> value;

    private final ScenarioFieldState scenarioFieldState;

    ScenarioField(final Optional<T> value, final ScenarioFieldState scenarioFieldState) {
        this.value = value;
        this.scenarioFieldState = scenarioFieldState;
    }

    public Optional<T> getValue() {
        return value;
    }

    public static <T> ScenarioField<T> createDeleted() {
        return new ScenarioField<>(Optional.empty(), ScenarioFieldState.RESET);
    }

    /**
     * Only the Optional itself must be non-null; Optional.empty() is accepted, so a field can be
     * changed to "no value".
     */
    public static <T> ScenarioField<T> createChanged(final Optional<T> value) throws DataValidationException {
        return new ScenarioField<>(Validation.notNull(value), ScenarioFieldState.CHANGED);
    }

    /**
     * The raw value must be non-null, and it is always wrapped as present.
     */
    public static <T> ScenarioField<T> createChanged(final T value) throws DataValidationException {
        return new ScenarioField<>(Optional.of(Validation.notNull(value)), ScenarioFieldState.CHANGED);
    }

    public static <T> ScenarioField<T> createUnchanged() {
        return new ScenarioField<>(Optional.empty(), ScenarioFieldState.UNCHANGED);
    }

    /**
     * A null flag counts as false, and the value is then dropped. For example, (Optional.of(5),
     * null) yields an unchanged field with an empty value.
     */
    public static <T> ScenarioField<T> createScenarioField(final Optional<T> value, final Boolean changed)
            throws DataValidationException {
        if (changed != null && changed) {
            return createChanged(value);
        } else {
            return createUnchanged();
        }
    }

    public ScenarioFieldState getScenarioFieldState() {
        return scenarioFieldState;
    }

    public boolean isChanged() {
        return ScenarioFieldState.CHANGED == scenarioFieldState;
    }

    public boolean isUnchanged() {
        return ScenarioFieldState.UNCHANGED == scenarioFieldState;
    }

    public boolean isDeleted() {
        return ScenarioFieldState.RESET == scenarioFieldState;
    }

    /**
     * Both unchanged and reset fields map to undefined. A changed field maps to a defined field
     * holding its Optional, which may be empty.
     */
    public ValueField<T> toValueField() throws DataValidationException {
        if (!isChanged()) {
            return ValueField.createUndefined();
        }
        return ValueField.createDefined(getValue());
    }

    /**
     * An empty outer Optional means not changed. The inner Optional is the changed value, which
     * may itself be empty.
     */
    public Optional<Optional<T>> toDoubleOptional() {
        if (!isChanged()) {
            return Optional.empty();
        }
        return Optional.of(this.getValue());
    }
}
