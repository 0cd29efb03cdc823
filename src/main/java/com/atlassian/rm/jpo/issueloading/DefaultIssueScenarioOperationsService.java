/*
 * A Spring component with one operation. Given a scenario that has been reset, it asks both the
 * calculation retrieval service and the calculation index service to clear the data for that plan
 * and scenario id. It keeps no state of its own.
 */
package com.atlassian.rm.jpo.issueloading;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scheduling.common.CalculationRetrievalService;
import com.atlassian.rm.jpo.issueloading.lucene.issue.calculation.CalculationIndexService;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * After a scenario was reset to Jira's values, its calculation no longer describes it: the stored
 * calculation and its index are dropped.
 */
@Component("com.atlassian.rm.jpo.issueloading.DefaultIssueScenarioOperationsService")
public class DefaultIssueScenarioOperationsService
{
    private final CalculationRetrievalService calculationRetrievalService;
    private final CalculationIndexService calculationIndexService;

    @Autowired
    public DefaultIssueScenarioOperationsService(final CalculationRetrievalService calculationRetrievalService,
                                                 final CalculationIndexService calculationIndexService)
    {
        this.calculationRetrievalService = calculationRetrievalService;
        this.calculationIndexService = calculationIndexService;
    }

    /**
     * Called after a scenario's changes were reset.
     */
    public void resetScenario(final Scenario scenario) throws Exception
    {
        // Both services take the scenario id as an Optional. It is always present here, so each
        // clear is aimed at this scenario.
        final Optional<Long> scenarioId = Optional.of(scenario.getScenarioId());
        // The stored calculation is cleared before its index, so if the first call throws, the
        // index is left untouched.
        calculationRetrievalService.clearCalculation(scenario.getPlanId(), scenarioId);
        calculationIndexService.clearCalculation(scenario.getPlanId(), scenarioId);
    }
}
