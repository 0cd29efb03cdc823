/*
 * Describes a stage query and is built only through StageFilterBuilder. The builder takes the plan
 * and an optional scenario, setItemKeys can narrow it, and build checks both Optionals before it
 * calls the private constructor.
 */
package com.atlassian.rm.jpo.core.stage.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

import java.util.List;
import java.util.Optional;

/**
 * Selects the stages of one plan, optionally in a scenario and limited to item keys (skill ids, or
 * virtual keys of stages added in the scenario).
 */
public class StageFilter
{
    private final long planId;
    private final Optional<Long> scenarioId;
    private final Optional<List<String>> itemKeys;

    /**
     * The constructor is private and does no checking, so every instance comes from
     * StageFilterBuilder.build, which runs Validation.notNull on both Optionals first.
     */
    private StageFilter(final long planId, final Optional<Long> scenarioId, final Optional<List<String>> itemKeys)
    {
        this.planId = planId;
        this.scenarioId = scenarioId;
        this.itemKeys = itemKeys;
    }

    public long getPlanId()
    {
        return planId;
    }

    public Optional<Long> getScenarioId()
    {
        return scenarioId;
    }

    public Optional<List<String>> getItemKeys()
    {
        return itemKeys;
    }

    public static final class StageFilterBuilder
    {
        private final long planId;
        private final Optional<Long> scenarioId;
        /**
         * Defaults to empty, so a builder whose setItemKeys is never called gives a filter with no
         * item-key limit.
         */
        private Optional<List<String>> itemKeys = Optional.empty();

        private StageFilterBuilder(final long planId, final Optional<Long> scenarioId)
        {
            this.planId = planId;
            this.scenarioId = scenarioId;
        }

        public static StageFilterBuilder builder(final long planId, final Optional<Long> scenarioId)
        {
            return new StageFilterBuilder(planId, scenarioId);
        }

        /**
         * Replaces any earlier value and returns the builder for chaining. The argument is not
         * checked until build.
         */
        public StageFilterBuilder setItemKeys(final Optional<List<String>> itemKeys)
        {
            this.itemKeys = itemKeys;
            return this;
        }

        public StageFilter build() throws DataValidationException
        {
            return new StageFilter(planId, Validation.notNull(scenarioId), Validation.notNull(itemKeys));
        }
    }
}
