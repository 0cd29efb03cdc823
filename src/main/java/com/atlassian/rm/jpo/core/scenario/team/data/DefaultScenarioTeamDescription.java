/*
 * Holds the team fields for a scenario, each a ScenarioField that records whether it changed and
 * its optional value, plus an optional add-to-plan flag. Instances come only through the nested
 * Builder or subclasses. The Builder starts every field unchanged and the flag empty, so callers
 * set only what they change. The constructor requires every field to be non-null. It then checks
 * that changed scheduling mode and capacity measurement names are enum constants, and that changed
 * velocity, weekly hours and iteration length are not negative, throwing DataValidationException
 * on any failure.
 */
package com.atlassian.rm.jpo.core.scenario.team.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.planteam.data.CapacityMeasurement;
import com.atlassian.rm.jpo.core.planteam.data.SchedulingMode;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;

import java.util.Optional;
import java.util.Set;

public class DefaultScenarioTeamDescription implements ScenarioTeamDescription
{
    private final ScenarioField<String> title;
    private final ScenarioField<String> avatar;
    private final ScenarioField<String> schedulingMode;
    private final ScenarioField<Double> velocity;
    private final ScenarioField<Double> weeklyHours;
    private final ScenarioField<Long> iterationLength;
    private final ScenarioField<Long> issueSource;
    private final ScenarioField<String> capacityMeasurement;
    private final ScenarioField<Set<String>> excludedSprints;
    /**
     * A plain optional, not a ScenarioField, so it has no changed flag of its own.
     */
    private final Optional<Boolean> addToPlan;

    protected DefaultScenarioTeamDescription(final Builder builder) throws DataValidationException
    {
        this.title = Validation.notNull(builder.title);
        this.avatar = Validation.notNull(builder.avatar);
        this.schedulingMode = Validation.notNull(builder.schedulingMode);
        this.velocity = Validation.notNull(builder.velocity);
        this.weeklyHours = Validation.notNull(builder.weeklyHours);
        this.iterationLength = Validation.notNull(builder.iterationLength);
        this.issueSource = Validation.notNull(builder.issueSource);
        this.capacityMeasurement = Validation.notNull(builder.capacityMeasurement);
        this.excludedSprints = Validation.notNull(builder.excludedSprints);
        this.addToPlan = Validation.notNull(builder.addToPlan);
        // These checks run after the null checks and look only at fields that are changed and have
        // a value, so unchanged or cleared fields are never validated.
        checkEnumName(SchedulingMode.class, schedulingMode);
        checkEnumName(CapacityMeasurement.class, capacityMeasurement);
        checkNotNegative(velocity);
        checkNotNegative(weeklyHours);
        checkNotNegative(iterationLength);
    }

    /**
     * Enum.valueOf needs the exact constant name, so a name that differs only in case is rejected.
     * The IllegalArgumentException is wrapped with the message "<value> is not a valid <enum
     * simple name>" and kept as the cause.
     */
    private static <E extends Enum<E>> void checkEnumName(final Class<E> type, final ScenarioField<String> field)
            throws DataValidationException
    {
        if (field.isChanged() && field.getValue().isPresent())
        {
            try
            {
                Enum.valueOf(type, field.getValue().get());
            }
            catch (IllegalArgumentException e)
            {
                throw new DataValidationException(String.format("%s is not a valid %s", field.getValue().get(),
                        type.getSimpleName()), e);
            }
        }
    }

    /**
     * Compares through doubleValue, so one check serves both Double and Long fields; zero passes.
     * Example: a changed velocity of -1.0 fails with "-1.0 must not be negative".
     */
    private static void checkNotNegative(final ScenarioField<? extends Number> field) throws DataValidationException
    {
        if (field.isChanged() && field.getValue().isPresent() && field.getValue().get().doubleValue() < 0)
        {
            throw new DataValidationException(String.format("%s must not be negative", field.getValue().get()));
        }
    }

    @Override
    public ScenarioField<String> getTitle()
    {
        return title;
    }

    @Override
    public ScenarioField<String> getAvatar()
    {
        return avatar;
    }

    @Override
    public ScenarioField<String> getSchedulingMode()
    {
        return schedulingMode;
    }

    @Override
    public ScenarioField<Double> getVelocity()
    {
        return velocity;
    }

    @Override
    public ScenarioField<Double> getWeeklyHours()
    {
        return weeklyHours;
    }

    @Override
    public ScenarioField<Long> getIterationLength()
    {
        return iterationLength;
    }

    @Override
    public ScenarioField<Long> getIssueSource()
    {
        return issueSource;
    }

    @Override
    public ScenarioField<String> getCapacityMeasurement()
    {
        return capacityMeasurement;
    }

    @Override
    public ScenarioField<Set<String>> getExcludedSprints()
    {
        return excludedSprints;
    }

    @Override
    public Optional<Boolean> isAddToPlan()
    {
        return addToPlan;
    }

    /**
     * Mutable builder whose setters return itself for chaining; a setter given null is not
     * rejected until build.
     */
    public static class Builder
    {
        /**
         * Every field starts unchanged, so a field never set leaves the stored value alone when
         * the description is applied.
         */
        private ScenarioField<String> title = ScenarioField.createUnchanged();
        private ScenarioField<String> avatar = ScenarioField.createUnchanged();
        private ScenarioField<String> schedulingMode = ScenarioField.createUnchanged();
        private ScenarioField<Double> velocity = ScenarioField.createUnchanged();
        private ScenarioField<Double> weeklyHours = ScenarioField.createUnchanged();
        private ScenarioField<Long> iterationLength = ScenarioField.createUnchanged();
        private ScenarioField<Long> issueSource = ScenarioField.createUnchanged();
        private ScenarioField<String> capacityMeasurement = ScenarioField.createUnchanged();
        private ScenarioField<Set<String>> excludedSprints = ScenarioField.createUnchanged();
        private Optional<Boolean> addToPlan = Optional.empty();

        public Builder setTitle(final ScenarioField<String> title)
        {
            this.title = title;
            return this;
        }

        public Builder setAvatar(final ScenarioField<String> avatar)
        {
            this.avatar = avatar;
            return this;
        }

        public Builder setSchedulingMode(final ScenarioField<String> schedulingMode)
        {
            this.schedulingMode = schedulingMode;
            return this;
        }

        public Builder setVelocity(final ScenarioField<Double> velocity)
        {
            this.velocity = velocity;
            return this;
        }

        public Builder setWeeklyHours(final ScenarioField<Double> weeklyHours)
        {
            this.weeklyHours = weeklyHours;
            return this;
        }

        public Builder setIterationLength(final ScenarioField<Long> iterationLength)
        {
            this.iterationLength = iterationLength;
            return this;
        }

        public Builder setIssueSource(final ScenarioField<Long> issueSource)
        {
            this.issueSource = issueSource;
            return this;
        }

        public Builder setCapacityMeasurement(final ScenarioField<String> capacityMeasurement)
        {
            this.capacityMeasurement = capacityMeasurement;
            return this;
        }

        public Builder setExcludedSprints(final ScenarioField<Set<String>> excludedSprints)
        {
            this.excludedSprints = excludedSprints;
            return this;
        }

        public Builder setAddToPlan(final Optional<Boolean> addToPlan)
        {
            this.addToPlan = addToPlan;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current state, so a builder can be
         * reused; validation failures surface here.
         */
        public DefaultScenarioTeamDescription build() throws DataValidationException
        {
            return new DefaultScenarioTeamDescription(this);
        }
    }
}
