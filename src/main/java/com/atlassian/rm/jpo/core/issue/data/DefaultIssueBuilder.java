/*
 * Gathers the parts of an issue through chainable setters and hands them to the DefaultIssue
 * constructor in build, doing no checks of its own, so any DataValidationException comes from that
 * constructor. Setters store the caller's objects without copying them here. Each build call makes
 * a new DefaultIssue from the current state, so one builder can be reused or adjusted between
 * builds.
 */
package com.atlassian.rm.jpo.core.issue.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.issue.IssueAnnotation;
import com.atlassian.rm.jpo.basics.issue.IssueAssignment;
import com.atlassian.rm.jpo.basics.issue.IssueDescription;
import com.atlassian.rm.jpo.basics.issuelink.SimpleIssueLink;
import com.atlassian.rm.jpo.basics.scenario.ScenarioType;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public class DefaultIssueBuilder
{
    /**
     * id, issueSources, values and originals stay null until set, and build passes them on as they
     * are; the Optional and list fields start empty instead.
     */
    private String id;
    private Set<Long> issueSources;
    private Optional<Long> issueKey = Optional.empty();
    private Optional<ScenarioType> scenarioType = Optional.empty();
    private IssueDescription values;
    private IssueDescription originals;
    private List<IssueAssignment> assignments = new ArrayList<>();

    private List<IssueAnnotation> annotations = new ArrayList<>();

    private List<SimpleIssueLink> issueLinks = new ArrayList<>();

    public DefaultIssueBuilder setId( final String id )
    {
        this.id = id;
        return this;
    }

    public DefaultIssueBuilder setScenarioType( final Optional<ScenarioType> scenarioType )
    {
        this.scenarioType = scenarioType;
        return this;
    }

    public DefaultIssueBuilder setIssueSources( final Set<Long> issueSources )
    {
        this.issueSources = issueSources;
        return this;
    }

    public DefaultIssueBuilder setIssueKey( final Optional<Long> issueKey )
    {
        this.issueKey = issueKey;
        return this;
    }

    public DefaultIssueBuilder setValues( final IssueDescription values )
    {
        this.values = values;
        return this;
    }

    public DefaultIssueBuilder setOriginals( final IssueDescription originals )
    {
        this.originals = originals;
        return this;
    }

    public DefaultIssueBuilder setAssignments( final List<IssueAssignment> assignments )
    {
        this.assignments = assignments;
        return this;
    }

    public DefaultIssueBuilder setAnnotations( final List<IssueAnnotation> annotations )
    {
        this.annotations = annotations;
        return this;
    }

    public DefaultIssueBuilder setIssueLinks( final List<SimpleIssueLink> issueLinks )
    {
        this.issueLinks = issueLinks;
        return this;
    }

    /**
     * Arguments follow the DefaultIssue constructor's parameter order; values and originals share
     * one type, so swapping them would still compile.
     */
    public DefaultIssue build() throws DataValidationException
    {
        return new DefaultIssue(
            id,
            issueSources,
            issueKey,
            scenarioType,
            values,
            originals,
            assignments,
            annotations,
            issueLinks
        );
    }
}
