/*
 * Writes a scenario issue's labels to the environment issue when the scenario marks them changed.
 * The labels are checked one by one, gathered without repeats, and sent as one update for the
 * given issue id.
 */
package com.atlassian.rm.jpo.core.scenario.issue.labels.commit;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;
import com.atlassian.rm.jpo.core.scenario.issue.labels.data.ScenarioIssueLabel;
import com.atlassian.rm.jpo.env.issues.DefaultEnvironmentIssueBuilder;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueService;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Commits the labels of an issue. Jira labels have no white space and at most 255 characters; a
 * scenario label that breaks these rules makes the commit of the labels fail.
 */
@Component("com.atlassian.rm.jpo.core.scenario.issue.labels.commit.ScenarioIssueLabelCommitAction")
public class ScenarioIssueLabelCommitAction
{
    private static final int MAX_LABEL_LENGTH = 255;

    private final EnvironmentIssueService environmentIssueService;

    @Autowired
    ScenarioIssueLabelCommitAction(final EnvironmentIssueService environmentIssueService)
    {
        this.environmentIssueService = environmentIssueService;
    }

    public void setLabels(final long issueId, final ScenarioIssue entity) throws Exception
    {
        final ScenarioField<List<ScenarioIssueLabel>> labels = entity.getDescription().getLabels();
        // With no change recorded the method returns before any update, so the issue's current
        // labels are left untouched.
        if (!labels.isChanged())
        {
            return;
        }
        // LinkedHashSet keeps scenario order and drops exact repeats, so [a, b, a] is sent as [a,
        // b], while "A" and "a" both stay.
        final Set<String> values = new LinkedHashSet<>();
        // A changed field with no value counts as an empty list, so the update then sends an empty
        // label set.
        for (ScenarioIssueLabel label : labels.getValue().orElse(Collections.emptyList()))
        {
            // The first invalid label throws before updateIssue runs, so no partial set is sent.
            values.add(validate(label.getLabel()));
        }
        environmentIssueService.updateIssue(DefaultEnvironmentIssueBuilder.builder()
                .setId(Optional.of(issueId))
                .setLabels(Optional.of(values))
                .build(), Collections.emptySet());
    }

    private static String validate(final String label) throws DataValidationException
    {
        // String.length counts UTF-16 units, so 200 characters outside the Basic Multilingual
        // Plane measure 400 and fail; a no-break space passes because Character.isWhitespace is
        // false for it.
        if (label.isEmpty() || label.length() > MAX_LABEL_LENGTH || label.chars().anyMatch(Character::isWhitespace))
        {
            throw new DataValidationException(String.format("'%s' is not a valid label", label));
        }
        return label;
    }
}
