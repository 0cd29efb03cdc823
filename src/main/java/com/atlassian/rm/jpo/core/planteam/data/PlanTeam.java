/*
 * Adds the row id and the owning plan id to a plan team description.
 */
package com.atlassian.rm.jpo.core.planteam.data;

public interface PlanTeam extends PlanTeamDescription
{
    long getId();

    long getPlanId();
}
