/*
 * Issue implementation that adds source ids, an optional key, assignments, annotations and links
 * to the id, scenario type, values and originals kept by BaseScenariofiableItem. The constructor
 * is package-private, so instances come from code in this package. Every argument passes
 * Validation.notNull, which can throw DataValidationException, so construction either gets all
 * parts or yields no object.
 */
package com.atlassian.rm.jpo.core.issue.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.issue.Issue;
import com.atlassian.rm.jpo.basics.issue.IssueAnnotation;
import com.atlassian.rm.jpo.basics.issue.IssueAssignment;
import com.atlassian.rm.jpo.basics.issue.IssueDescription;
import com.atlassian.rm.jpo.basics.issuelink.SimpleIssueLink;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;
import com.atlassian.rm.jpo.core.scenario.data.BaseScenariofiableItem;

import java.util.List;
import java.util.Optional;
import java.util.Set;

public class DefaultIssue extends BaseScenariofiableItem<IssueDescription> implements Issue
{
    /**
     * A set, so the same source id is held only once.
     */
    private final Set<Long> issueSources;
    /**
     * Empty rather than null when the issue has no key; a null Optional itself is refused by the
     * constructor.
     */
    private final Optional<Long> issueKey;
    private final List<IssueAssignment> assignments;
    private final List<IssueAnnotation> annotations;
    private final List<SimpleIssueLink> issueLinks;

    DefaultIssue(final String id, final Set<Long> issueSources, final Optional<Long> issueKey,
                 final Optional<ScenarioType> scenarioType, final IssueDescription values,
                 final IssueDescription originals, final List<IssueAssignment> assignments,
                 final List<IssueAnnotation> annotations, final List<SimpleIssueLink> issueLinks)
            throws DataValidationException
    {
        // The id, scenario type and both descriptions are checked before super receives them,
        // because argument expressions run before the superclass constructor.
        super(Validation.notNull(id), Validation.notNull(scenarioType), Validation.notNull(values),
                Validation.notNull(originals));
        this.issueSources = Validation.notNull(issueSources);
        this.issueKey = Validation.notNull(issueKey);
        this.assignments = Validation.notNull(assignments);
        this.annotations = Validation.notNull(annotations);
        this.issueLinks = Validation.notNull(issueLinks);
    }

    @Override
    public Optional<Long> getIssueKey()
    {
        return issueKey;
    }

    @Override
    public Set<Long> getIssueSources()
    {
        return issueSources;
    }

    @Override
    public List<IssueAssignment> getAssignments()
    {
        return assignments;
    }

    @Override
    public List<IssueAnnotation> getAnnotations()
    {
        return annotations;
    }

    @Override
    public List<SimpleIssueLink> getIssueLinks()
    {
        // Returns the held list, not a copy, so a change made through one reader is seen by all.
        return issueLinks;
    }
}
