package com.atlassian.rm.jpo.core.scenario.data;

import java.util.Optional;

/**
 * Data structure representing a boolean field of a scenario entity's data in the context of a scenario.  Unlike
 * {@link ScenarioField}'s factory methods, this class performs no validation on the underlying boolean
 * value (if present).
 */
public class BooleanScenarioField extends ScenarioField<Boolean> {
    BooleanScenarioField(final Optional<Boolean> value, final ScenarioFieldState scenarioFieldState) {
        super(value, scenarioFieldState);
    }

    /**
     * A null or false changed gives UNCHANGED but still keeps the given value, unlike
     * ScenarioField.createUnchanged. The value is not null-checked.
     */
    public static BooleanScenarioField createWithoutSanityCheck(final Optional<Boolean> value, final Boolean changed) {
        return new BooleanScenarioField(value,
                changed != null && changed ? ScenarioFieldState.CHANGED : ScenarioFieldState.UNCHANGED);
    }
}
