/*
 * Extends the scenario item view, whose values are an IssueDescription. It adds the Jira id, the
 * ids of the sources that bring the issue in, the calculated assignments and annotations, and the
 * issue's links.
 */
package com.atlassian.rm.jpo.basics.issue;

import com.atlassian.rm.jpo.basics.issuelink.SimpleIssueLink;
import com.atlassian.rm.jpo.basics.scenario.ScenariofiableItem;

import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * An issue of a plan as the plan shows it: the item key (the Jira issue id, or a virtual key for an
 * issue added in a scenario), its current values and the originals from Jira, and what a
 * calculation said about it.
 */
public interface Issue extends ScenariofiableItem<IssueDescription>
{
    /**
     * The numeric issue id in Jira; empty for an issue that exists only in a scenario.
     */
    Optional<Long> getIssueKey();

    /**
     * A set of ids, so each issue source counts once however it reaches the issue.
     */
    Set<Long> getIssueSources();

    List<IssueAssignment> getAssignments();

    List<IssueAnnotation> getAnnotations();

    /**
     * Each link names both ends by item key, so it also covers links to issues added only in a
     * scenario.
     */
    List<SimpleIssueLink> getIssueLinks();
}
