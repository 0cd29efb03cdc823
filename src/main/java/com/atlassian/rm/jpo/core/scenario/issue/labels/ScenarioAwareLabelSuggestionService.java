/*
 * Contract for label suggestions scoped to one scenario; query and limit are both optional, and
 * implementations may pass on any checked exception from their label sources.
 */
package com.atlassian.rm.jpo.core.scenario.issue.labels;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.issue.labels.data.LabelSuggestions;

import java.util.Optional;

public interface ScenarioAwareLabelSuggestionService
{
    /**
     * The labels of Jira's labels field and of the scenario's issues that match the query, at most
     * limit of them (LabelSuggestions.DEFAULT_LIMIT without a limit).
     */
    LabelSuggestions getAllSuggestions(Scenario scenario, Optional<String> query, Optional<Integer> limit)
            throws Exception;
}
