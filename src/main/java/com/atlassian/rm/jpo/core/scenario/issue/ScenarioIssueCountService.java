/*
 * Declares how a scenario's issues are counted, with a way to report that no count is available.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.jpo.basics.scenario.Scenario;

import java.util.Optional;

public interface ScenarioIssueCountService
{
    /**
     * Every issue of the scenario, deleted and completed ones included; empty when the count is
     * not known.
     */
    Optional<Long> count(Scenario scenario) throws Exception;
}
