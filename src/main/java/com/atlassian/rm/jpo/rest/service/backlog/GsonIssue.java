/*
 * Converts a domain Issue into a serializable form: the item key as id, the optional numeric issue
 * key, source ids, current and original descriptions, annotations and assignments. fromIssue
 * builds every nested part and passes the same custom field transformer to both descriptions. to()
 * wraps fromIssue as a Function so callers can map streams of issues. Fields are set only through
 * the private constructor and are read back through the getters, for example by the backlog
 * endpoint's trace logging.
 */
package com.atlassian.rm.jpo.rest.service.backlog;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.common.rest.entities.GsonLists;
import com.atlassian.rm.jpo.basics.issue.Issue;
import com.atlassian.rm.jpo.core.customfields.CustomFieldValueTransformer;
import com.google.gson.annotations.Expose;

import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

public class GsonIssue implements GsonEntity
{
    @Expose
    private String id;

    /**
     * Null when the domain issue has no issue key.
     */
    @Expose
    @Nullable
    private Long issueKey;

    @Expose
    private GsonArrayList<Long> issueSources;

    @Expose
    private GsonIssueDescription values;

    @Expose
    private GsonIssueDescription originals;

    @Expose
    private GsonArrayList<GsonIssueAssignment> assignments;

    @Expose
    private GsonArrayList<GsonIssueAnnotation> annotations;

    @Deprecated
    private GsonIssue() {}

    /**
     * Annotations come before assignments in the parameter list, and fromIssue passes them in that
     * order.
     */
    private GsonIssue( final String id,
                       @Nullable Long issueKey,
                       final GsonArrayList<Long> issueSources,
                       final GsonIssueDescription values,
                       final GsonIssueDescription originals,
                       final GsonArrayList<GsonIssueAnnotation> annotations,
                       final GsonArrayList<GsonIssueAssignment> assignments )
    {
        this.id = id;
        this.issueKey = issueKey;
        this.issueSources = issueSources;
        this.values = values;
        this.originals = originals;
        this.annotations = annotations;
        this.assignments = assignments;
    }

    static GsonIssue fromIssue( final Issue issue,
                                final CustomFieldValueTransformer customFieldValueTransformer )
    {
        // The id comes from the item key, not the issue key; only the latter may be null.
        return new GsonIssue(
            issue.getItemKey(),
            issue.getIssueKey().orElse( null ),
            new GsonArrayList<Long>( issue.getIssueSources() ),
            GsonIssueDescription.fromIssueDescription( issue.getValues(),
                                                       customFieldValueTransformer ),
            GsonIssueDescription.fromIssueDescription( issue.getOriginals(),
                                                       customFieldValueTransformer ),
            GsonLists.newArrayList( issue.getAnnotations()
                                        .stream()
                                        .map( GsonIssueAnnotation.TO_GSON )
                                        .collect( Collectors.toList() ) ),
            GsonLists.newArrayList( issue.getAssignments()
                                        .stream()
                                        .map( GsonIssueAssignment.TRANSFORMATION )
                                        .collect( Collectors.toList() ) )
        );
    }

    public String getId()
    {
        return id;
    }

    public Long getIssueKey()
    {
        return issueKey;
    }

    public GsonArrayList<Long> getIssueSources()
    {
        return issueSources;
    }

    public GsonIssueDescription getValues()
    {
        return values;
    }

    public GsonIssueDescription getOriginals()
    {
        return originals;
    }

    /**
     * Each call returns a new Function that captures the given transformer, so every issue in one
     * stream is converted with the same transformer.
     */
    public static Function<Issue, GsonIssue> to( final CustomFieldValueTransformer customFieldValueTransformer )
    {
        return new Function<Issue, GsonIssue>()
        {
            @Override
            @Nullable
            public GsonIssue apply( @Nullable final Issue input )
            {
                return GsonIssue.fromIssue( input, customFieldValueTransformer );
            }
        };
    }
}
