/*
 * Plan team record that extends the team description with its own id and the id of the plan it
 * belongs to. Instances come from the builders: the constructor lets DefaultPlanTeamDescription
 * validate and store the shared fields, then reads id and planId from the same builder. The
 * self-typed AbstractBuilder lets subclass builders chain the inherited setters and still get
 * their own type back.
 */
package com.atlassian.rm.jpo.core.planteam.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;

import java.util.Optional;
import java.util.Set;

/**
 * A team that contributes to a plan.
 *
 */
public class DefaultPlanTeam extends DefaultPlanTeamDescription implements PlanTeam
{
    private final long id;
    private final long planId;

    /**
     * Accepts any builder in the hierarchy, so a subclass can call this through super(builder); id
     * and planId are primitives and are not validated.
     */
    public DefaultPlanTeam(final AbstractBuilder builder) throws DataValidationException
    {
        super(builder);
        this.id = builder.id;
        this.planId = builder.planId;
    }

    /**
     * Returns the id of the PlanTeam.
     * @return the id.
     */
    @Override
    public long getId()
    {
        return id;
    }

    /**
     * Returns the id of the plan that the team belongs to.
     * @return the id
     */
    @Override
    public long getPlanId()
    {
        return planId;
    }

    public static class Builder extends AbstractBuilder<Builder>
    {
        public Builder(final long id, final long teamId, final long planId, final SchedulingMode schedulingMode)
        {
            super(id, teamId, planId, schedulingMode);
        }

        /**
         * Full-argument form for callers that already hold every value; the Optionals and the set
         * must be non-null or build fails in the DefaultPlanTeamDescription constructor.
         */
        public Builder(final long id, final long teamId, final long planId, final SchedulingMode schedulingMode,
                final Optional<Long> issueSource, final Optional<Double> velocity, final Optional<Double> weeklyHours,
                final Optional<Long> iterationLength, final Set<Long> excludedSprints,
                final Optional<CapacityMeasurement> capacityMeasurement)
        {
            super(id, teamId, planId, schedulingMode, issueSource, velocity, weeklyHours, iterationLength, excludedSprints,
                    capacityMeasurement);
        }
    }

    public static abstract class AbstractBuilder<T extends AbstractBuilder<T>>
            extends DefaultPlanTeamDescription.AbstractBuilder<T>
    {
        protected final long id;
        protected final long planId;

        public AbstractBuilder(final long id, final long teamId, final long planId, final SchedulingMode schedulingMode)
        {
            super(teamId, schedulingMode);
            this.id = id;
            this.planId = planId;
        }
        public AbstractBuilder(final long id, final long teamId, final long planId, final SchedulingMode schedulingMode,
                final Optional<Long> issueSource, final Optional<Double> velocity, final Optional<Double> weeklyHours,
                final Optional<Long> iterationLength, final Set<Long> excludedSprints,
                final Optional<CapacityMeasurement> capacityMeasurement)
        {
            super(teamId, schedulingMode, issueSource, velocity, weeklyHours, iterationLength, excludedSprints, capacityMeasurement);
            this.id = id;
            this.planId = planId;
        }

        /**
         * Overrides the description builder's build so a chain started on this builder yields a
         * DefaultPlanTeam rather than a bare description.
         */
        @Override
        public DefaultPlanTeam build() throws DataValidationException
        {
            return new DefaultPlanTeam(this);
        }
    }
}
