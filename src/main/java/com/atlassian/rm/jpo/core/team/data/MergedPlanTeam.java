/*
 * A team merged with scenario changes, flagged by whether it is a plan team and whether it is
 * shareable.
 */
package com.atlassian.rm.jpo.core.team.data;

import com.atlassian.rm.jpo.basics.scenario.ScenariofiableItem;

public interface MergedPlanTeam extends ScenariofiableItem<MergedTeamDescription>
{
    boolean isPlanTeam();

    boolean isShareable();
}
