/*
 * Counts a scenario's issues with one query to the issue service, applying no item filter.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfigurationBuilder;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilterBuilder;
import com.atlassian.rm.jpo.issueloading.IssueServiceProxy;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.scenario.issue.DefaultScenarioIssueCountService")
class DefaultScenarioIssueCountService implements ScenarioIssueCountService
{
    private final IssueServiceProxy issueServiceProxy;


    @Autowired
    DefaultScenarioIssueCountService(IssueServiceProxy issueServiceProxy)
    {
        this.issueServiceProxy = issueServiceProxy;
    }

    @Override
    public Optional<Long> count(Scenario scenario) throws Exception
    {
        // Counts scenario-only issues, including deleted and completed ones and all versions. It
        // skips enrichment and calculation data, which a count does not need. The empty filter
        // adds no further restriction, and the Optional from countIssues is returned unchanged.
        return issueServiceProxy.get().countIssues(
                scenario,
                IssueQueryDataConfigurationBuilder.builder()
                        .setScenarioOnly(true)
                        .setIncludeDeleted(true)
                        .setIncludeEnrichmentData(false)
                        .setIncludeCalculationData(false)
                        .setIncludeCompleted(true)
                        .setIncludeAllVersions(true)
                        .build(),
                IssueQueryFilterBuilder.builder().build()
        );
    }
}
