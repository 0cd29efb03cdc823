/*
 * Minimal scenario identity: the scenario's own id and the id of its plan.
 */
package com.atlassian.rm.jpo.basics.scenario;

public interface Scenario
{
    long getScenarioId();

    long getPlanId();
}
