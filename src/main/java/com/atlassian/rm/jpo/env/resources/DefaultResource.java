/*
 * Immutable Resource that ties a person, by id, to optional weekly hours, join and leave values
 * and a list of availabilities. The Optionals and the list pass through Validation.notNull.
 */
package com.atlassian.rm.jpo.env.resources;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

import java.util.List;
import java.util.Optional;

public class DefaultResource implements Resource
{
    /**
     * id and personId are unchecked primitives, so any long, including zero, is accepted.
     */
    private final long id;
    private final long personId;
    private final Optional<Double> weeklyHours;
    /**
     * joinDate and leaveDate are not compared, so a leave value before the join value is accepted.
     */
    private final Optional<Long> joinDate;
    private final Optional<Long> leaveDate;
    /**
     * The list is kept by reference, not copied, so the caller's list and getAvailabilities share
     * later changes.
     */
    private final List<ResourceAvailability> availabilities;

    public DefaultResource(final long id, final long personId, final Optional<Double> weeklyHours,
                           final Optional<Long> joinDate, final Optional<Long> leaveDate,
                           final List<ResourceAvailability> availabilities) throws DataValidationException
    {
        this.id = id;
        this.personId = personId;
        this.weeklyHours = Validation.notNull(weeklyHours);
        this.joinDate = Validation.notNull(joinDate);
        this.leaveDate = Validation.notNull(leaveDate);
        this.availabilities = Validation.notNull(availabilities);
    }

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public long getPersonId()
    {
        return personId;
    }

    @Override
    public Optional<Double> getWeeklyHours()
    {
        return weeklyHours;
    }

    @Override
    public Optional<Long> getJoinDate()
    {
        return joinDate;
    }

    @Override
    public Optional<Long> getLeaveDate()
    {
        return leaveDate;
    }

    @Override
    public List<ResourceAvailability> getAvailabilities()
    {
        return availabilities;
    }
}
