/*
 * One side of a merged team: nine team settings, each a ValueField, assembled through the nested
 * Builder. Builder starts every field undefined, and its setters replace fields one at a time and
 * return the builder. build then passes the builder to the private constructor, which takes each
 * field through Validation.notNull. A description can only be made through Builder.
 */
package com.atlassian.rm.jpo.core.team.data;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.planteam.data.CapacityMeasurement;
import com.atlassian.rm.jpo.core.planteam.data.SchedulingMode;

import java.util.Set;

public class DefaultMergedTeamDescription implements MergedTeamDescription
{
    private final ValueField<String> title;
    private final ValueField<String> avatarUrl;
    private final ValueField<SchedulingMode> schedulingMode;
    private final ValueField<Double> velocity;
    private final ValueField<Double> weeklyHours;
    private final ValueField<Long> iterationLength;
    private final ValueField<Long> issueSource;
    /**
     * The whole set of excluded sprints is one ValueField, so a side defines or leaves undefined
     * the full set rather than single sprints.
     */
    private final ValueField<Set<String>> excludedSprints;
    private final ValueField<CapacityMeasurement> capacityMeasurement;

    /**
     * Reads the builder's fields at this moment, so later setter calls on the same builder do not
     * change this description. For example, build, then setTitle, then build again gives two
     * descriptions that differ only in title.
     */
    private DefaultMergedTeamDescription(final Builder builder) throws DataValidationException
    {
        this.title = Validation.notNull(builder.title);
        this.avatarUrl = Validation.notNull(builder.avatarUrl);
        this.schedulingMode = Validation.notNull(builder.schedulingMode);
        this.velocity = Validation.notNull(builder.velocity);
        this.weeklyHours = Validation.notNull(builder.weeklyHours);
        this.iterationLength = Validation.notNull(builder.iterationLength);
        this.issueSource = Validation.notNull(builder.issueSource);
        this.excludedSprints = Validation.notNull(builder.excludedSprints);
        this.capacityMeasurement = Validation.notNull(builder.capacityMeasurement);
    }

    @Override
    public ValueField<String> getTitle()
    {
        return title;
    }

    @Override
    public ValueField<String> getAvatarUrl()
    {
        return avatarUrl;
    }

    @Override
    public ValueField<SchedulingMode> getSchedulingMode()
    {
        return schedulingMode;
    }

    @Override
    public ValueField<Double> getVelocity()
    {
        return velocity;
    }

    @Override
    public ValueField<Double> getWeeklyHours()
    {
        return weeklyHours;
    }

    @Override
    public ValueField<Long> getIterationLength()
    {
        return iterationLength;
    }

    @Override
    public ValueField<Long> getIssueSource()
    {
        return issueSource;
    }

    @Override
    public ValueField<Set<String>> getExcludedSprints()
    {
        return excludedSprints;
    }

    @Override
    public ValueField<CapacityMeasurement> getCapacityMeasurement()
    {
        return capacityMeasurement;
    }

    /**
     * Every field starts as ValueField.createUndefined. For example, new
     * Builder().setVelocity(v).build() gives a description whose velocity is v and whose other
     * eight fields are undefined.
     */
    public static class Builder
    {
        private ValueField<String> title = ValueField.createUndefined();
        private ValueField<String> avatarUrl = ValueField.createUndefined();
        private ValueField<SchedulingMode> schedulingMode = ValueField.createUndefined();
        private ValueField<Double> velocity = ValueField.createUndefined();
        private ValueField<Double> weeklyHours = ValueField.createUndefined();
        private ValueField<Long> iterationLength = ValueField.createUndefined();
        private ValueField<Long> issueSource = ValueField.createUndefined();
        private ValueField<Set<String>> excludedSprints = ValueField.createUndefined();
        private ValueField<CapacityMeasurement> capacityMeasurement = ValueField.createUndefined();

        /**
         * Setters do no checking. The only checks run in the constructor, which is why build alone
         * declares DataValidationException.
         */
        public Builder setTitle(final ValueField<String> title)
        {
            this.title = title;
            return this;
        }

        public Builder setAvatarUrl(final ValueField<String> avatarUrl)
        {
            this.avatarUrl = avatarUrl;
            return this;
        }

        public Builder setSchedulingMode(final ValueField<SchedulingMode> schedulingMode)
        {
            this.schedulingMode = schedulingMode;
            return this;
        }

        public Builder setVelocity(final ValueField<Double> velocity)
        {
            this.velocity = velocity;
            return this;
        }

        public Builder setWeeklyHours(final ValueField<Double> weeklyHours)
        {
            this.weeklyHours = weeklyHours;
            return this;
        }

        public Builder setIterationLength(final ValueField<Long> iterationLength)
        {
            this.iterationLength = iterationLength;
            return this;
        }

        public Builder setIssueSource(final ValueField<Long> issueSource)
        {
            this.issueSource = issueSource;
            return this;
        }

        public Builder setExcludedSprints(final ValueField<Set<String>> excludedSprints)
        {
            this.excludedSprints = excludedSprints;
            return this;
        }

        public Builder setCapacityMeasurement(final ValueField<CapacityMeasurement> capacityMeasurement)
        {
            this.capacityMeasurement = capacityMeasurement;
            return this;
        }

        /**
         * Each call makes a new description from the builder's current fields. The builder is left
         * as it was and can keep being changed.
         */
        public DefaultMergedTeamDescription build() throws DataValidationException
        {
            return new DefaultMergedTeamDescription(this);
        }
    }
}
