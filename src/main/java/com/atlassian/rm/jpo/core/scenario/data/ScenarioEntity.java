package com.atlassian.rm.jpo.core.scenario.data;

import com.atlassian.rm.jpo.basics.scenario.ScenarioType;

/**
 * One row of a scenario table: what a scenario does to one item.
 */
public interface ScenarioEntity
{
    /**
     * The id of the stored item as text, or a virtual key ("SCEN-...") for an added item.
     */
    String getItemKey();

    ScenarioType getScenarioType();
}
