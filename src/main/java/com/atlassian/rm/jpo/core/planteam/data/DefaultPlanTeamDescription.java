/*
 * Plan-independent description of how a team works in a plan: its team id, scheduling mode, issue
 * source, velocity, weekly hours, iteration length, excluded sprints and capacity measurement.
 * Values are gathered in a mutable, self-typed AbstractBuilder and checked once in the protected
 * constructor, which DefaultPlanTeam and its subclasses reach through super(builder). Unset
 * optional values default to empty and the excluded sprints to an empty set, so a builder made
 * with only team id and scheduling mode can already build.
 */
package com.atlassian.rm.jpo.core.planteam.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

import java.util.Collections;
import java.util.Optional;
import java.util.Set;

/**
 * A team that contributes to a plan.
 *
 */
public class DefaultPlanTeamDescription implements PlanTeamDescription
{
    private final long teamId;
    private final SchedulingMode schedulingMode;
    private final Optional<Long> issueSource;
    private final Optional<Double> velocity;
    private final Optional<Double> weeklyHours;
    private final Optional<Long> iterationLength;
    private final Set<Long> excludedSprints;
    private final Optional<CapacityMeasurement> capacityMeasurement;

    /**
     * Checks run in field order and stop at the first failure; a null Optional is rejected, and
     * velocity, weekly hours and iteration length must also pass the not-negative check, e.g. a
     * velocity of -1.0 fails. teamId is a primitive and is taken as given.
     */
    protected DefaultPlanTeamDescription(final AbstractBuilder builder) throws DataValidationException
    {
        this.teamId = builder.teamId;
        this.schedulingMode = Validation.notNull(builder.schedulingMode);
        this.issueSource = Validation.notNull(builder.issueSource);
        this.velocity = Validation.Numbers.notNegative(Validation.notNull(builder.velocity));
        this.weeklyHours = Validation.Numbers.notNegative(Validation.notNull(builder.weeklyHours));
        this.iterationLength = Validation.Numbers.notNegative(Validation.notNull(builder.iterationLength));
        this.excludedSprints = Validation.notNull(builder.excludedSprints);
        this.capacityMeasurement = Validation.notNull(builder.capacityMeasurement);
    }

    /**
     * Returns the id of the (shared) PlanTeam.
     * @return the id
     */
    @Override
    public long getTeamId()
    {
        return teamId;
    }

    @Override
    public SchedulingMode getSchedulingMode()
    {
        return schedulingMode;
    }

    @Override
    public Optional<Double> getVelocity()
    {
        return velocity;
    }

    @Override
    public Optional<Double> getWeeklyHours()
    {
        return weeklyHours;
    }

    @Override
    public Optional<Long> getIterationLength()
    {
        return iterationLength;
    }

    @Override
    public Set<Long> getExcludedSprints()
    {
        return excludedSprints;
    }

    @Override
    public Optional<Long> getIssueSource()
    {
        return issueSource;
    }

    @Override
    public Optional<CapacityMeasurement> getCapacityMeasurement()
    {
        return capacityMeasurement;
    }

    public static class Builder extends AbstractBuilder<Builder>
    {
        public Builder(final long teamId, final SchedulingMode schedulingMode)
        {
            super(teamId, schedulingMode);
        }
        public Builder(final long teamId, final SchedulingMode schedulingMode, final Optional<Long> issueSource,
                final Optional<Double> velocity, final Optional<Double> weeklyHours,
                final Optional<Long> iterationLength, final Set<Long> excludedSprints,
                final Optional<CapacityMeasurement> capacityMeasurement)
        {
            super(teamId, schedulingMode, issueSource, velocity, weeklyHours, iterationLength, excludedSprints, capacityMeasurement);
        }
    }

    /**
     * T is the concrete builder type, so each setter's unchecked (T) this cast returns the
     * subclass builder and a chain like new DefaultPlanTeam.Builder(...).setVelocity(5.0).build()
     * keeps its type.
     */
    public static abstract class AbstractBuilder<T extends AbstractBuilder<T>>
    {
        /**
         * Fields are protected so the constructors of the team hierarchy read them directly from
         * the builder; teamId and schedulingMode are fixed when the builder is created.
         */
        protected final long teamId;
        protected final SchedulingMode schedulingMode;
        protected Optional<Long> issueSource = Optional.empty();
        protected Optional<Double> velocity = Optional.empty();
        protected Optional<Double> weeklyHours = Optional.empty();
        protected Optional<Long> iterationLength = Optional.empty();
        /**
         * Collections.emptySet() is immutable, so code that must add excluded sprints should
         * supply its own set through setExcludedSprints.
         */
        protected Set<Long> excludedSprints = Collections.emptySet();
        protected Optional<CapacityMeasurement> capacityMeasurement = Optional.empty();

        public AbstractBuilder(final long teamId, final SchedulingMode schedulingMode)
        {
            this.teamId = teamId;
            this.schedulingMode = schedulingMode;
        }

        /**
         * Assigns the arguments as given with no null checks; a null here only surfaces when build
         * runs the constructor checks.
         */
        public AbstractBuilder(final long teamId, final SchedulingMode schedulingMode, final Optional<Long> issueSource,
                final Optional<Double> velocity, final Optional<Double> weeklyHours,
                final Optional<Long> iterationLength, final Set<Long> excludedSprints,
                final Optional<CapacityMeasurement> capacityMeasurement)
        {
            this.teamId = teamId;
            this.schedulingMode = schedulingMode;
            this.issueSource = issueSource;
            this.velocity = velocity;
            this.weeklyHours = weeklyHours;
            this.iterationLength = iterationLength;
            this.excludedSprints = excludedSprints;
            this.capacityMeasurement = capacityMeasurement;
        }

        /**
         * The double overload always yields a present value; use the Optional overload to clear a
         * previously set velocity with Optional.empty().
         */
        public T setVelocity(final double velocity)
        {
            this.velocity = Optional.of(velocity);
            return (T) this;
        }

        public T setVelocity(final Optional<Double> velocity)
        {
            this.velocity = velocity;
            return (T) this;
        }

        public T setWeeklyHours(final double weeklyHours)
        {
            this.weeklyHours = Optional.of(weeklyHours);
            return (T) this;
        }

        public T setWeeklyHours(final Optional<Double> weeklyHours)
        {
            this.weeklyHours = weeklyHours;
            return (T) this;
        }

        public T setIterationLength(final long iterationLength)
        {
            this.iterationLength = Optional.of(iterationLength);
            return (T) this;
        }

        public T setIterationLength(final Optional<Long> iterationLength)
        {
            this.iterationLength = iterationLength;
            return (T) this;
        }

        public T setIssueSource(final Optional<Long> issueSource)
        {
            this.issueSource = issueSource;
            return (T) this;
        }

        public T setExcludedSprints(final Set<Long> excludedSprints)
        {
            this.excludedSprints = excludedSprints;
            return (T) this;
        }

        /**
         * Optional.of throws NullPointerException for a null measurement, so callers holding a
         * possibly null value should use the Optional overload.
         */
        public T setCapacityMeasurement(final CapacityMeasurement capacityMeasurement)
        {
            return setCapacityMeasurement(Optional.of(capacityMeasurement));
        }

        public T setCapacityMeasurement(final Optional<CapacityMeasurement> capacityMeasurement)
        {
            this.capacityMeasurement = capacityMeasurement;
            return (T) this;
        }

        /**
         * Subclass builders override this with their own type; called on this class it produces
         * only a description.
         */
        public DefaultPlanTeamDescription build() throws DataValidationException
        {
            return new DefaultPlanTeamDescription(this);
        }
    }
}
