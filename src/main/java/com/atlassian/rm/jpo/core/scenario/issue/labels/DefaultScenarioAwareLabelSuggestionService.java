/*
 * Suggests labels for a scenario by taking the union of the environment issue service's labels and
 * the labels stored on the scenario's issues. It then lets LabelSuggestions.from filter, order and
 * cut that set.
 */
package com.atlassian.rm.jpo.core.scenario.issue.labels;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.issue.labels.data.LabelSuggestions;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueService;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.issue.labels.DefaultScenarioAwareLabelSuggestionService")
class DefaultScenarioAwareLabelSuggestionService implements ScenarioAwareLabelSuggestionService
{
    private final EnvironmentIssueService environmentIssueService;
    private final ScenarioIssueLabelPersistence scenarioIssueLabelPersistence;

    @Autowired
    DefaultScenarioAwareLabelSuggestionService(final EnvironmentIssueService environmentIssueService,
                                               final ScenarioIssueLabelPersistence scenarioIssueLabelPersistence)
    {
        this.environmentIssueService = environmentIssueService;
        this.scenarioIssueLabelPersistence = scenarioIssueLabelPersistence;
    }

    @Override
    public LabelSuggestions getAllSuggestions(final Scenario scenario, final Optional<String> query,
                                              final Optional<Integer> limit) throws Exception
    {
        // The query is not passed to getLabels, so every environment label is fetched and the
        // query is applied only later, in LabelSuggestions.from.
        final Set<String> labels = new HashSet<>(environmentIssueService.getLabels(Optional.empty()));
        // Exact duplicates across the two sources collapse here, but labels that differ only in
        // case both stay until from merges them.
        labels.addAll(scenarioIssueLabelPersistence.getAllLabels(scenario.getScenarioId()));
        return LabelSuggestions.from(labels, query, limit);
    }
}
