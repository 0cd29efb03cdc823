/*
 * Carries the editable resource fields. Each field is a ScenarioField that records whether the
 * scenario changed it and, if so, its value. The public constructor enforces the value rules only
 * on fields marked changed. The shared DEFAULT instance marks every field unchanged.
 */
package com.atlassian.rm.jpo.core.scenario.resource.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.resource.availability.data.ScenarioResourceAvailability;

import java.util.List;

public class DefaultScenarioResourceDescription implements ScenarioResourceDescription
{
    /**
     * Built through the private constructor, so it skips validation. It is safe to share because
     * all fields are final.
     */
    public static final ScenarioResourceDescription DEFAULT = new DefaultScenarioResourceDescription();

    private final ScenarioField<Double> weeklyHours;
    private final ScenarioField<Long> joinDate;
    private final ScenarioField<Long> leaveDate;
    private final ScenarioField<List<ScenarioResourceAvailability>> availabilities;

    private DefaultScenarioResourceDescription()
    {
        this.weeklyHours = ScenarioField.createUnchanged();
        this.joinDate = ScenarioField.createUnchanged();
        this.leaveDate = ScenarioField.createUnchanged();
        this.availabilities = ScenarioField.createUnchanged();
    }

    public DefaultScenarioResourceDescription(final ScenarioField<Double> weeklyHours,
                                              final ScenarioField<Long> joinDate,
                                              final ScenarioField<Long> leaveDate,
                                              final ScenarioField<List<ScenarioResourceAvailability>> availabilities)
            throws DataValidationException
    {
        this.weeklyHours = Validation.notNull(weeklyHours);
        this.joinDate = Validation.notNull(joinDate);
        this.leaveDate = Validation.notNull(leaveDate);
        this.availabilities = Validation.notNull(availabilities);
        // An unchanged or empty weekly hours value is never checked. For example, a changed value
        // of -5 throws, while an unchanged -5 passes.
        if (weeklyHours.isChanged() && weeklyHours.getValue().isPresent() && weeklyHours.getValue().get() < 0)
        {
            throw new DataValidationException("weekly hours must not be negative");
        }
        // The dates are compared only when both are changed and present. For example, join 100
        // with leave 50 throws, but leave 50 alone passes because there is no join date to compare
        // it with.
        if (joinDate.isChanged() && leaveDate.isChanged() && joinDate.getValue().isPresent()
                && leaveDate.getValue().isPresent() && leaveDate.getValue().get() < joinDate.getValue().get())
        {
            throw new DataValidationException("the leave date must not lie before the join date");
        }
    }

    @Override
    public ScenarioField<Double> getWeeklyHours()
    {
        return weeklyHours;
    }

    @Override
    public ScenarioField<Long> getJoinDate()
    {
        return joinDate;
    }

    @Override
    public ScenarioField<Long> getLeaveDate()
    {
        return leaveDate;
    }

    @Override
    public ScenarioField<List<ScenarioResourceAvailability>> getAvailabilities()
    {
        return availabilities;
    }
}
