/*
 * Builds change entries for a scenario's issues by pairing issues loaded through the issue service
 * with the scenario's metadata from ScenarioIssuePersistence. The whole-scenario collect loads
 * every scenario-only issue, including deleted and completed ones, and leaves the pairing to
 * ScenarioChangeEntryFactory. The single-key collect narrows the query to one item key and returns
 * an entry only when both the issue and its metadata are found. The same persistence instance is
 * also handed to the base counting collector.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.jpo.basics.issue.Issue;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.BaseCountingScenarioChangeCollector;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioChangeEntry;
import com.atlassian.rm.jpo.core.scenario.common.ScenarioChangeEntryFactory;
import com.atlassian.rm.jpo.core.scenario.common.data.MetaAwareScenarioEntity;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfiguration;
import com.atlassian.rm.jpo.issueloading.IssueQueryDataConfigurationBuilder;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilter;
import com.atlassian.rm.jpo.issueloading.IssueQueryFilterBuilder;
import com.atlassian.rm.jpo.issueloading.IssueServiceProxy;
import com.atlassian.rm.jpo.issueloading.IssueServiceResponse;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssueChangeCollector")
public class ScenarioIssueChangeCollector extends BaseCountingScenarioChangeCollector<ScenarioIssue, Issue>
{
    private final ScenarioIssuePersistence scenarioIssuePersistence;
    private final IssueServiceProxy issueServiceProxy;

    @Autowired
    ScenarioIssueChangeCollector(
            ScenarioIssuePersistence scenarioIssuePersistence,
            IssueServiceProxy issueServiceProxy
    )
    {
        super(scenarioIssuePersistence);
        this.scenarioIssuePersistence = scenarioIssuePersistence;
        this.issueServiceProxy = issueServiceProxy;
    }

    @Override
    public Collection<ScenarioChangeEntry<Issue>> collect(final Scenario scenario) throws Exception
    {
        // Uses the same query settings as the single-key collect, but with an empty filter, so
        // every scenario-only issue matching these settings comes back.
        final IssueQueryDataConfiguration dataConfiguration = IssueQueryDataConfigurationBuilder.builder()
                        .setScenarioOnly(true)
                        .setIncludeDeleted(true)
                        .setIncludeCompleted(true)
                        .build();

        final IssueQueryFilter filter = IssueQueryFilterBuilder.builder().build();

        final Iterable<Issue> scenarioIssues = issueServiceProxy.get().getIssues(scenario, dataConfiguration, filter).getAllIssues();
        final List<MetaAwareScenarioEntity> metaData = scenarioIssuePersistence.getMetaData(scenario.getScenarioId());

        // Issues and metadata are passed in as loaded; the factory does the pairing.
        return ScenarioChangeEntryFactory.create(scenarioIssues, metaData);
    }

    @Override
    public List<MetaAwareScenarioEntity> collectMetaData(final Scenario scenario) throws Exception
    {
        return scenarioIssuePersistence.getMetaData(scenario.getScenarioId());
    }

    @Override
    public Optional<ScenarioChangeEntry<Issue>> collect(final Scenario scenario, final String itemKey) throws Exception
    {
        final IssueQueryDataConfiguration dataConfiguration = IssueQueryDataConfigurationBuilder.builder()
                .setScenarioOnly(true)
                .setIncludeDeleted(true)
                .setIncludeCompleted(true)
                .build();

        // Restricts the query to a one-element set holding itemKey.
        final IssueQueryFilter filter = IssueQueryFilterBuilder.builder()
                .setItemKeys(Optional.of(new HashSet<>(Arrays.asList(itemKey))))
                .build();

        final IssueServiceResponse searchResult = issueServiceProxy.get().getIssues(scenario, dataConfiguration, filter);
        // The response is scanned for an exact key match rather than trusting its first issue.
        final Optional<Issue> issueOptional = findIssueInSearchResult(itemKey, searchResult);

        // Metadata is loaded only after the issue is found. If either lookup comes back empty, the
        // method returns empty.
        if (issueOptional.isPresent())
        {
            final Optional<MetaAwareScenarioEntity> scenarioIssueOptional = scenarioIssuePersistence.getMetaData(scenario.getScenarioId(), itemKey);

            if (scenarioIssueOptional.isPresent())
            {
                return Optional.of(ScenarioChangeEntryFactory.create(issueOptional.get(), scenarioIssueOptional.get()));
            }
        }

        return Optional.empty();
    }

    // Scans the issues in order and returns the first one whose item key equals itemKey, or empty
    // when none does.
    private Optional<Issue> findIssueInSearchResult(final String itemKey, final IssueServiceResponse searchResult)
    {
        for (Issue issue : searchResult.getAllIssues())
        {
            if (itemKey.equals(issue.getItemKey()))
            {
                return Optional.of(issue);
            }
        }

        return Optional.empty();
    }
}
