/*
 * A resource merged with scenario changes, linked to its person by item key.
 */
package com.atlassian.rm.jpo.core.team.data;

import com.atlassian.rm.jpo.basics.scenario.ScenariofiableItem;

public interface MergedResource extends ScenariofiableItem<MergedResourceDescription>
{
    String getPersonItemKey();
}
