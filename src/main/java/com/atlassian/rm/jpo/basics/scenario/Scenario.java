package com.atlassian.rm.jpo.basics.scenario;

/**
 * Names one scenario of a plan. Every plan has at least its default scenario.
 */
public interface Scenario
{
    long getScenarioId();

    long getPlanId();
}
