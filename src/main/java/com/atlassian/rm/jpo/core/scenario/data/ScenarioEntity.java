/*
 * The least that any scenario table row exposes: its item key and its scenario type.
 */
package com.atlassian.rm.jpo.core.scenario.data;

import com.atlassian.rm.jpo.basics.scenario.ScenarioType;

public interface ScenarioEntity
{
    /**
     * The id of the stored item as text, or a virtual key ("SCEN-...") for an added item.
     */
    String getItemKey();

    ScenarioType getScenarioType();
}
