package com.atlassian.rm.jpo.core.planteam.data;

/**
 * A stored link between a plan and a team, with its own id.
 */
public interface PlanTeam extends PlanTeamDescription
{
    long getId();

    long getPlanId();
}
