package com.atlassian.rm.jpo.core.scenario.common.data;

import com.atlassian.rm.jpo.basics.scenario.Scenario;

import java.util.List;

/**
 * Some items of one scenario.
 */
public interface BatchScenarioRequest
{
    Scenario getScenario();

    List<String> getItemKeys();
}
