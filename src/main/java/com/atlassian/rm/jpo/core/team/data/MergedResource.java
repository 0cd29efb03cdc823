package com.atlassian.rm.jpo.core.team.data;

import com.atlassian.rm.jpo.basics.scenario.ScenariofiableItem;

/**
 * A team membership as a scenario sees it.
 */
public interface MergedResource extends ScenariofiableItem<MergedResourceDescription>
{
    String getPersonItemKey();
}
