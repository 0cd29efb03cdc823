/*
 * Immutable key pairing a plan id with a team id. Equality and hashing use both ids, so it can
 * serve as a key in maps and sets.
 */
package com.atlassian.rm.jpo.core.planteam.data;

import java.util.Objects;

public final class PlanTeamIdPair
{
    private final long planId;
    private final long teamId;

    public PlanTeamIdPair(final long planId, final long teamId)
    {
        this.planId = planId;
        this.teamId = teamId;
    }

    public long getPlanId()
    {
        return planId;
    }

    public long getTeamId()
    {
        return teamId;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false.
        if (!(o instanceof PlanTeamIdPair))
        {
            return false;
        }
        final PlanTeamIdPair that = (PlanTeamIdPair) o;
        return planId == that.planId && teamId == that.teamId;
    }

    @Override
    public int hashCode()
    {
        // Consistent with equals, since pairs with equal ids hash alike. (1, 2) and (2, 1) are not
        // equal pairs.
        return Objects.hash(planId, teamId);
    }

    @Override
    public String toString()
    {
        return String.format("PlanTeamIdPair{planId=%d, teamId=%d}", planId, teamId);
    }
}
