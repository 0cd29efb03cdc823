/*
 * Accumulates the fields of an issue description as ValueField wrappers, plus a plain list of
 * custom fields, and turns them into a DefaultIssueDescription. A builder starts either with every
 * field undefined or as a copy of an existing IssueDescription, after which chained setters
 * overwrite individual fields. build logs the builder's state at trace level through toString and
 * then hands every field to the DefaultIssueDescription constructor, which may throw
 * DataValidationException. toString renders present values line by line, followed by one line per
 * custom field, for that log.
 */
package com.atlassian.rm.jpo.core.issue.data;

import com.atlassian.pocketknife.api.logging.Log;
import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.issue.EstimateDistribution;
import com.atlassian.rm.jpo.basics.issue.IssueCustomField;
import com.atlassian.rm.jpo.basics.issue.IssueDescription;
import com.atlassian.rm.jpo.basics.issuelink.SimpleIssueLink;

import java.util.ArrayList;
import java.util.List;

public class DefaultIssueDescriptionBuilder
{
    /**
     * Used only by build, to trace the builder's state through toString.
     */
    private static final Log LOGGER = Log.with( DefaultIssueDescriptionBuilder.class );

    /**
     * Every ValueField begins as createUndefined, so a field that is never set reaches build in
     * its undefined state rather than as null.
     */
    private ValueField<String> summary = ValueField.createUndefined();
    private ValueField<String> description = ValueField.createUndefined();
    private ValueField<String> parent = ValueField.createUndefined();
    private ValueField<String> lexoRank = ValueField.createUndefined();
    private ValueField<Boolean> laterRelease = ValueField.createUndefined();
    private ValueField<List<String>> fixVersions = ValueField.createUndefined();
    private ValueField<Long> timeEstimate = ValueField.createUndefined();
    private ValueField<Double> storyPoints = ValueField.createUndefined();
    private ValueField<Long> timeSpent = ValueField.createUndefined();
    private ValueField<String> teamKey = ValueField.createUndefined();
    private ValueField<String> status = ValueField.createUndefined();
    private ValueField<Long> projectId = ValueField.createUndefined();
    private ValueField<Long> typeId = ValueField.createUndefined();
    private ValueField<String> sprint = ValueField.createUndefined();
    private ValueField<List<String>> completedSprints = ValueField.createUndefined();
    private ValueField<String> assignee = ValueField.createUndefined();
    private ValueField<Boolean> excluded = ValueField.createUndefined();
    private ValueField<List<String>> resources = ValueField.createUndefined();
    private ValueField<List<String>> labels = ValueField.createUndefined();
    private ValueField<List<String>> themes = ValueField.createUndefined();
    private ValueField<EstimateDistribution> distribution = ValueField.createUndefined();
    private ValueField<EstimateDistribution> originalDistribution = ValueField.createUndefined();
    private ValueField<Long> earliestStart = ValueField.createUndefined();
    /**
     * Unlike the other fields this is a bare list, not a ValueField, and it starts empty; toString
     * iterates it directly.
     */
    private List<IssueCustomField> customFields = new ArrayList<>();
    private ValueField<List<Long>> components = ValueField.createUndefined();
    private ValueField<Long> originalTimeEstimate = ValueField.createUndefined();
    private ValueField<Double> originalStoryPoints = ValueField.createUndefined();
    private ValueField<Long> baselineStart = ValueField.createUndefined();
    private ValueField<Long> baselineEnd = ValueField.createUndefined();
    private ValueField<Long> dueDate = ValueField.createUndefined();
    private ValueField<Long> created = ValueField.createUndefined();
    private ValueField<String> priority = ValueField.createUndefined();
    private ValueField<List<SimpleIssueLink>> issueLinks = ValueField.createUndefined();

    /**
     * Yields a builder in which every field keeps its initializer: undefined ValueFields and an
     * empty custom field list.
     */
    public DefaultIssueDescriptionBuilder()
    {
    }

    /**
     * Copies each field from an existing description so a caller can change a few fields and build
     * a new one, for example new DefaultIssueDescriptionBuilder(d).setStatus(s).build(). The
     * ValueFields and the list returned by getCustomFields are stored as received, not copied
     * here, so the new builder shares those objects with the source description.
     */
    public DefaultIssueDescriptionBuilder( final IssueDescription issueDescription )
    {
        summary = issueDescription.getSummary();
        description = issueDescription.getDescription();
        parent = issueDescription.getParent();
        lexoRank = issueDescription.getLexoRank();
        laterRelease = issueDescription.isLaterRelease();
        fixVersions = issueDescription.getFixVersions();
        timeEstimate = issueDescription.getTimeEstimate();
        storyPoints = issueDescription.getStoryPoints();
        timeSpent = issueDescription.getTimeSpent();
        teamKey = issueDescription.getTeamKey();
        status = issueDescription.getStatus();
        projectId = issueDescription.getProjectId();
        typeId = issueDescription.getTypeId();
        sprint = issueDescription.getSprint();
        completedSprints = issueDescription.getCompletedSprints();
        assignee = issueDescription.getAssignee();
        excluded = issueDescription.getExcluded();
        resources = issueDescription.getResources();
        labels = issueDescription.getLabels();
        themes = issueDescription.getThemes();
        distribution = issueDescription.getEstimateDistribution();
        originalDistribution = issueDescription.getOriginalEstimateDistribution();
        earliestStart = issueDescription.getEarliestStart();
        customFields = issueDescription.getCustomFields();
        components = issueDescription.getComponents();
        originalTimeEstimate = issueDescription.getOriginalTimeEstimate();
        originalStoryPoints = issueDescription.getOriginalStoryPoints();
        baselineStart = issueDescription.getBaselineStart();
        baselineEnd = issueDescription.getBaselineEnd();
        dueDate = issueDescription.getDueDate();
        created = issueDescription.getCreated();
        priority = issueDescription.getPriority();
        issueLinks = issueDescription.getIssueLinks();
    }

    /**
     * Each setter replaces one field wholesale and returns this for chaining; passing
     * ValueField.createUndefined() puts a field back into the state a fresh builder has, even
     * after the copy constructor filled it.
     */
    public DefaultIssueDescriptionBuilder setSummary( final ValueField<String> summary )
    {
        this.summary = summary;
        return this;
    }

    public DefaultIssueDescriptionBuilder setDescription( final ValueField<String> description )
    {
        this.description = description;
        return this;
    }

    public DefaultIssueDescriptionBuilder setParent( final ValueField<String> parent )
    {
        this.parent = parent;
        return this;
    }

    public DefaultIssueDescriptionBuilder setLexoRank( final ValueField<String> lexoRank )
    {
        this.lexoRank = lexoRank;
        return this;
    }

    public DefaultIssueDescriptionBuilder setLaterRelease( final ValueField<Boolean> laterRelease )
    {
        this.laterRelease = laterRelease;
        return this;
    }

    public DefaultIssueDescriptionBuilder setFixVersions( final ValueField<List<String>> fixVersions )
    {
        this.fixVersions = fixVersions;
        return this;
    }

    /**
     * timeEstimate and timeSpent are both ValueField<Long>, as are projectId, typeId,
     * earliestStart and the baseline, due and created fields, so the compiler will not catch a
     * value handed to the wrong one of these setters.
     */
    public DefaultIssueDescriptionBuilder setTimeEstimate( final ValueField<Long> timeEstimate )
    {
        this.timeEstimate = timeEstimate;
        return this;
    }

    public DefaultIssueDescriptionBuilder setTimeSpent( final ValueField<Long> timeSpent )
    {
        this.timeSpent = timeSpent;
        return this;
    }

    public DefaultIssueDescriptionBuilder setStoryPoints( final ValueField<Double> storyPoints )
    {
        this.storyPoints = storyPoints;
        return this;
    }

    public DefaultIssueDescriptionBuilder setTeamKey( final ValueField<String> teamKey )
    {
        this.teamKey = teamKey;
        return this;
    }

    public DefaultIssueDescriptionBuilder setStatus( final ValueField<String> status )
    {
        this.status = status;
        return this;
    }

    public DefaultIssueDescriptionBuilder setProjectId( final ValueField<Long> projectId )
    {
        this.projectId = projectId;
        return this;
    }

    public DefaultIssueDescriptionBuilder setTypeId( final ValueField<Long> typeId )
    {
        this.typeId = typeId;
        return this;
    }

    public DefaultIssueDescriptionBuilder setSprint( final ValueField<String> sprint )
    {
        this.sprint = sprint;
        return this;
    }

    public DefaultIssueDescriptionBuilder setCompletedSprints( final ValueField<List<String>> completedSprints )
    {
        this.completedSprints = completedSprints;
        return this;
    }

    public DefaultIssueDescriptionBuilder setAssignee( final ValueField<String> assignee )
    {
        this.assignee = assignee;
        return this;
    }

    public DefaultIssueDescriptionBuilder setExcluded( final ValueField<Boolean> excluded )
    {
        this.excluded = excluded;
        return this;
    }

    public DefaultIssueDescriptionBuilder setResources( final ValueField<List<String>> resources )
    {
        this.resources = resources;
        return this;
    }

    public DefaultIssueDescriptionBuilder setLabels( final ValueField<List<String>> labels )
    {
        this.labels = labels;
        return this;
    }

    public DefaultIssueDescriptionBuilder setThemes( final ValueField<List<String>> themes )
    {
        this.themes = themes;
        return this;
    }

    /**
     * distribution and originalDistribution share a type; the copy constructor fills them from
     * getEstimateDistribution and getOriginalEstimateDistribution respectively.
     */
    public DefaultIssueDescriptionBuilder setDistribution( final ValueField<EstimateDistribution> distribution )
    {
        this.distribution = distribution;
        return this;
    }

    public DefaultIssueDescriptionBuilder setOriginalDistribution( final ValueField<EstimateDistribution> originalDistribution )
    {
        this.originalDistribution = originalDistribution;
        return this;
    }

    public DefaultIssueDescriptionBuilder setEarliestStart( final ValueField<Long> earliestStart )
    {
        this.earliestStart = earliestStart;
        return this;
    }

    /**
     * Takes a plain list rather than a ValueField; the list is stored by reference and iterated by
     * toString, so it must not be null, and later changes the caller makes to it show up in what
     * build passes on.
     */
    public DefaultIssueDescriptionBuilder setCustomFields( final List<IssueCustomField> customFields )
    {
        this.customFields = customFields;
        return this;
    }

    public DefaultIssueDescriptionBuilder setComponents( final ValueField<List<Long>> components )
    {
        this.components = components;
        return this;
    }

    public DefaultIssueDescriptionBuilder setOriginalTimeEstimate( final ValueField<Long> originalTimeEstimate )
    {
        this.originalTimeEstimate = originalTimeEstimate;
        return this;
    }

    public DefaultIssueDescriptionBuilder setOriginalStoryPoints( final ValueField<Double> originalStoryPoints )
    {
        this.originalStoryPoints = originalStoryPoints;
        return this;
    }

    public DefaultIssueDescriptionBuilder setBaselineStart( final ValueField<Long> baselineStart )
    {
        this.baselineStart = baselineStart;
        return this;
    }

    public DefaultIssueDescriptionBuilder setBaselineEnd( final ValueField<Long> baselineEnd )
    {
        this.baselineEnd = baselineEnd;
        return this;
    }

    public DefaultIssueDescriptionBuilder setDueDate( final ValueField<Long> dueDate )
    {
        this.dueDate = dueDate;
        return this;
    }

    public DefaultIssueDescriptionBuilder setCreated( final ValueField<Long> created )
    {
        this.created = created;
        return this;
    }

    public DefaultIssueDescriptionBuilder setPriority( final ValueField<String> priority )
    {
        this.priority = priority;
        return this;
    }

    /**
     * The links are held inside a ValueField; toString reports only how many there are.
     */
    public DefaultIssueDescriptionBuilder setIssueLinks( final ValueField<List<SimpleIssueLink>> issueLinks )
    {
        this.issueLinks = issueLinks;
        return this;
    }

    /**
     * Each call creates a new DefaultIssueDescription from the current fields, so the builder can
     * be reused. The trace call passes this as its argument, so the logged text comes from
     * toString below. Arguments follow the DefaultIssueDescription constructor's parameter order,
     * not the field declaration order: components comes before distribution, and customFields sits
     * between earliestStart and originalTimeEstimate. Many arguments share a type, so a misordered
     * pair such as timeEstimate and timeSpent would still compile.
     */
    public DefaultIssueDescription build() throws DataValidationException
    {
        LOGGER.trace( "%s", this );

        return new DefaultIssueDescription(
            summary,
            description,
            parent,
            lexoRank,
            laterRelease,
            fixVersions,
            timeEstimate,
            storyPoints,
            timeSpent,
            teamKey,
            status,
            projectId,
            typeId,
            sprint,
            completedSprints,
            assignee,
            excluded,
            resources,
            labels,
            themes,
            components,
            distribution,
            originalDistribution,
            earliestStart,
            customFields,
            originalTimeEstimate,
            originalStoryPoints,
            baselineStart,
            baselineEnd,
            dueDate,
            created,
            priority,
            issueLinks
        );
    }

    /**
     * Produces a header line, then one "name: value" line per listed field, where a field whose
     * getValue is absent shows nothing after the colon. Values are joined by string concatenation,
     * so a Boolean prints as true or false and a list prints through its own toString. Only the
     * fields named in the text appear; timeSpent, resources, themes, originalDistribution and
     * originalStoryPoints are not printed.
     */
    @Override
    public String toString()
    {
        // For issueLinks only size() is shown, so two links give "issueLinks count: 2". The text
        // ends with "customFieldId: " and no newline, so the first custom field's line continues
        // it; with no custom fields the output ends right there.
        StringBuilder sb = new StringBuilder(
            "Building DefaultIssueDescription with values:" + '\n'
                + "summary: " + ( summary.getValue().isPresent() ? summary.getValue().get() : "" ) + '\n'
                + "description: " + ( description.getValue().isPresent() ? description.getValue().get() : "" ) + '\n'
                + "parent: " + ( parent.getValue().isPresent() ? parent.getValue().get() : "" ) + '\n'
                + "lexoRank: " + ( lexoRank.getValue().isPresent() ? lexoRank.getValue().get() : "" ) + '\n'
                + "laterRelease: " + ( laterRelease.getValue().isPresent() ? laterRelease.getValue().get() : "" ) + '\n'
                + "fixVersions: " + ( fixVersions.getValue().isPresent() ? fixVersions.getValue().get() : "" ) + '\n'
                + "timeEstimate: " + ( timeEstimate.getValue().isPresent() ? timeEstimate.getValue().get() : "" ) + '\n'
                + "storyPoints: " + ( storyPoints.getValue().isPresent() ? storyPoints.getValue().get() : "" ) + '\n'
                + "teamKey: " + ( teamKey.getValue().isPresent() ? teamKey.getValue().get() : "" ) + '\n'
                + "status: " + ( status.getValue().isPresent() ? status.getValue().get() : "" ) + '\n'
                + "projectId: " + ( projectId.getValue().isPresent() ? projectId.getValue().get() : "" ) + '\n'
                + "typeId: " + ( typeId.getValue().isPresent() ? typeId.getValue().get() : "" ) + '\n'
                + "sprint: " + ( sprint.getValue().isPresent() ? sprint.getValue().get() : "" ) + '\n'
                + "completedSprints: " + ( completedSprints.getValue().isPresent() ? completedSprints.getValue().get() : "" ) + '\n'
                + "assignee: " + ( assignee.getValue().isPresent() ? assignee.getValue().get() : "" ) + '\n'
                + "excluded: " + ( excluded.getValue().isPresent() ? excluded.getValue().get() : "" ) + '\n'
                + "labels: " + ( labels.getValue().isPresent() ? labels.getValue().get() : "" ) + '\n'
                + "components: " + ( components.getValue().isPresent() ? components.getValue().get() : "" ) + '\n'
                + "distribution: " + ( distribution.getValue().isPresent() ? distribution.getValue().get() : "" ) + '\n'
                + "distribution: " + ( distribution.getValue().isPresent() ? distribution.getValue().get() : "" ) + '\n'
                + "earliestStart: " + ( earliestStart.getValue().isPresent() ? earliestStart.getValue().get() : "" ) + '\n'
                + "originalTimeEstimate: " + ( originalTimeEstimate.getValue().isPresent() ? originalTimeEstimate.getValue().get() : "" ) + '\n'
                + "baselineStart: " + ( baselineStart.getValue().isPresent() ? baselineStart.getValue().get() : "" ) + '\n'
                + "baselineEnd: " + ( baselineEnd.getValue().isPresent() ? baselineEnd.getValue().get() : "" ) + '\n'
                + "dueDate: " + ( dueDate.getValue().isPresent() ? dueDate.getValue().get() : "" ) + '\n'
                + "created: " + ( created.getValue().isPresent() ? created.getValue().get() : "" ) + '\n'
                + "priority: " + ( priority.getValue().isPresent() ? priority.getValue().get() : "" ) + '\n'
                + "issueLinks count: " + ( issueLinks.getValue().isPresent() ? issueLinks.getValue().get().size() : "" ) + '\n'
                + "customFieldId: "
        );

        // One line per custom field: its id, " with value(s):", then the double, long, string,
        // text and multi-string values in that order, separated by '|', with absent ones left
        // blank. For example, id 10 holding only longValue 5 and multi-string values a and b gives
        // "10 with value(s):|5|||a,b,".
        for ( IssueCustomField customField : customFields )
        {
            String doubleValue = ( customField.getDoubleValue().isPresent() ? customField.getDoubleValue().get().toString() : "" );
            String longValue = ( customField.getLongValue().isPresent() ? customField.getLongValue().get().toString() : "" );
            String stringValue = ( customField.getStringValue().isPresent() ? customField.getStringValue().get() : "" );
            String textValue = ( customField.getTextValue().isPresent() ? customField.getTextValue().get() : "" );
            StringBuilder multiStringValues = new StringBuilder();
            // Each multi-string value is followed by a comma, including the last, so a and b
            // become "a,b,", and an absent or empty list adds nothing.
            if ( customField.getMultiStringValue().isPresent() )
            {
                for ( String value : customField.getMultiStringValue().get() )
                {
                    multiStringValues.append( value ).append(',');
                }
            }

            // Appending the StringBuilder adds its current contents; the trailing newline keeps
            // the next custom field on its own line.
            sb.append( customField.getCustomFieldId() ).append( " with value(s):" ).append( doubleValue ).append( '|' ).append( longValue ).append( '|' )
                .append( stringValue ).append( '|' ).append( textValue ).append( '|' ).append( multiStringValues ).append( '\n' );
        }
        // Nothing is trimmed, so the result ends with a newline whenever there is at least one
        // custom field.
        return sb.toString();
    }
}
