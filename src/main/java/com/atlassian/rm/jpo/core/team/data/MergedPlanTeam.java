package com.atlassian.rm.jpo.core.team.data;

import com.atlassian.rm.jpo.basics.scenario.ScenariofiableItem;

/**
 * A team as a scenario sees it: the values with the scenario's changes applied and the originals
 * as stored in the plan and in team management.
 */
public interface MergedPlanTeam extends ScenariofiableItem<MergedTeamDescription>
{
    /**
     * @return true if the team belongs to the plan or the scenario changes it
     */
    boolean isPlanTeam();

    boolean isShareable();
}
