package com.atlassian.rm.jpo.issueloading;

import com.atlassian.rm.jpo.basics.scenario.Scenario;

/**
 * Scenario-wide operations that concern issue loading.
 */
public interface IssueScenarioOperationsService
{
    /**
     * Called after a scenario's changes were reset: drops what issue loading derived from the
     * scenario's former state, which includes the scenario's calculation.
     */
    void resetScenario(Scenario scenario) throws Exception;
}
