/*
 * Removes teams a scenario marks deleted, and the deleted resources of the teams kept, through the
 * static excludeDeleted.
 */
package com.atlassian.rm.jpo.core.team.data;

import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.basics.scenario.ScenariofiableItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

public class ScenariofiableTeamItemFilter
{
    private ScenariofiableTeamItemFilter()
    {
    }

    /**
     * Builds a new list in the input's iteration order and does not modify the input collection.
     */
    public static Collection<DeepMergedPlanTeam> excludeDeleted(final Collection<DeepMergedPlanTeam> teams)
    {
        final List<DeepMergedPlanTeam> result = new ArrayList<>();
        for (final DeepMergedPlanTeam team : teams)
        {
            if (isDeleted(team))
            {
                continue;
            }
            final List<DeepMergedResource> resources = new ArrayList<>();
            for (final DeepMergedResource resource : team.getResources())
            {
                if (!isDeleted(resource))
                {
                    resources.add(resource);
                }
            }
            // A team with no deleted resource is returned as the same instance; otherwise it is
            // rewrapped, e.g. 3 resources with 1 deleted gives a new team holding 2.
            result.add(resources.size() == team.getResources().size()
                    ? team
                    : new DefaultDeepMergedPlanTeam(team, resources));
        }
        return result;
    }

    private static boolean isDeleted(final ScenariofiableItem<?> item)
    {
        final Optional<ScenarioType> scenarioType = item.getScenarioType();
        // A null or empty scenario type counts as not deleted.
        return scenarioType != null && scenarioType.isPresent() && scenarioType.get() == ScenarioType.DELETED;
    }
}
