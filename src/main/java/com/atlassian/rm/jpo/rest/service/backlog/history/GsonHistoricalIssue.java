/*
 * Holds the JSON form of an issue's item key, optional issue key and ten tracked values so they
 * can be serialized with Gson. fromIssue reads each value from the issue's value set and wraps it
 * with GsonValueField.fromCoreEntity, and TO_GSON exposes that conversion as a Function for stream
 * mapping. Gson fills the exposed fields through the private no-argument constructor when reading
 * JSON. equals, hashCode and toString all cover the same ten fields.
 */
package com.atlassian.rm.jpo.rest.service.backlog.history;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.gson.entities.GsonValueField;
import com.atlassian.rm.jpo.basics.issue.Issue;
import com.google.gson.annotations.Expose;

import java.util.Objects;
import java.util.function.Function;

/**
 * Represents a historical issue in JSON format
 */
public class GsonHistoricalIssue implements GsonEntity
{
    /**
     * Set from Issue.getItemKey, a string, and kept apart from the numeric issueKey below.
     */
    @Expose
    private String id;

    /**
     * Null when the issue's optional issue key is empty.
     */
    @Expose
    private Long issueKey;

    /**
     * Each GsonValueField below wraps one value taken from issue.getValues() through
     * GsonValueField.fromCoreEntity.
     */
    @Expose
    private GsonValueField<Long> type;

    @Expose
    private GsonValueField<String> status;

    @Expose
    private GsonValueField<String> parent;

    @Expose
    private GsonValueField<Double> originalStoryPoints;

    @Expose
    private GsonValueField<Long> originalTimeEstimate;

    @Expose
    private GsonValueField<Double> storyPoints;

    @Expose
    private GsonValueField<Long> timeEstimate;

    @Expose
    private GsonValueField<Long> timeSpent;

    /**
     * Creates a new GsonHistoricalIssue. Non-accessible via public for GSON serialization only
     * {@see GsonHistoricalIssue#fromIssue}
     */
    @SuppressWarnings ("unused")
    @Deprecated //gson serialization only
    private GsonHistoricalIssue()
    {
    }

    /**
     * Creates a new GsonHistoricalIssue.
     * {@see GsonHistoricalIssue#fromIssue}
     */
    public GsonHistoricalIssue(
            final String id,
            final Long issueKey,
            final GsonValueField<Long> type,
            final GsonValueField<String> status,
            final GsonValueField<String> parent,
            final GsonValueField<Double> originalStoryPoints,
            final GsonValueField<Long> originalTimeEstimate,
            final GsonValueField<Double> storyPoints,
            final GsonValueField<Long> timeEstimate,
            final GsonValueField<Long> timeSpent)
    {
        // References are stored as given, with no null checks or validation.
        this.id = id;
        this.issueKey = issueKey;
        this.type = type;
        this.status = status;
        this.parent = parent;
        this.originalStoryPoints = originalStoryPoints;
        this.originalTimeEstimate = originalTimeEstimate;
        this.storyPoints = storyPoints;
        this.timeEstimate = timeEstimate;
        this.timeSpent = timeSpent;
    }

    /**
     * Converts a core entity into a GsonHistoricalIssue
     *
     * @param issue the issue to be represented in JSON
     * @return a GSon issue containing data from the input.
     */
    static GsonHistoricalIssue fromIssue(final Issue issue)
    {
        // Arguments must stay in constructor order; storyPoints and originalStoryPoints are both
        // Double, and the three Long estimates share a type, so swapping two of them would compile
        // and quietly mix the values.
        return new GsonHistoricalIssue(
                issue.getItemKey(),
                issue.getIssueKey().orElse(null),
                GsonValueField.fromCoreEntity(issue.getValues().getTypeId()),
                GsonValueField.fromCoreEntity(issue.getValues().getStatus()),
                GsonValueField.fromCoreEntity(issue.getValues().getParent()),
                GsonValueField.fromCoreEntity(issue.getValues().getOriginalStoryPoints()),
                GsonValueField.fromCoreEntity(issue.getValues().getOriginalTimeEstimate()),
                GsonValueField.fromCoreEntity(issue.getValues().getStoryPoints()),
                GsonValueField.fromCoreEntity(issue.getValues().getTimeEstimate()),
                GsonValueField.fromCoreEntity(issue.getValues().getTimeSpent()));
    }

    /**
     * A method reference to fromIssue, so mapping through it gives the same result as calling
     * fromIssue directly.
     */
    public static final Function<Issue, GsonHistoricalIssue> TO_GSON = GsonHistoricalIssue::fromIssue;

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Comparing classes rather than using instanceof means an instance of a subclass is never
        // equal to a plain GsonHistoricalIssue.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        final GsonHistoricalIssue that = (GsonHistoricalIssue) o;
        // Compares every field; any field added here must also go into hashCode so equal objects
        // keep equal hashes.
        return Objects.equals(id, that.id) &&
                Objects.equals(issueKey, that.issueKey) &&
                Objects.equals(type, that.type) &&
                Objects.equals(status, that.status) &&
                Objects.equals(parent, that.parent) &&
                Objects.equals(originalStoryPoints, that.originalStoryPoints) &&
                Objects.equals(originalTimeEstimate, that.originalTimeEstimate) &&
                Objects.equals(storyPoints, that.storyPoints) &&
                Objects.equals(timeEstimate, that.timeEstimate) &&
                Objects.equals(timeSpent, that.timeSpent);
    }

    @Override
    public int hashCode()
    {
        // Uses the same ten fields as equals, which keeps hashing consistent with equality.
        return Objects.hash(id,
                issueKey,
                type,
                status,
                parent,
                originalStoryPoints,
                originalTimeEstimate,
                storyPoints,
                timeEstimate,
                timeSpent);
    }

    @Override
    public String toString()
    {
        // Only id is quoted; the value fields print through their own toString.
        return "GsonHistoricalIssue{" +
                "id='" + id + '\'' +
                ", issueKey=" + issueKey +
                ", type=" + type +
                ", status=" + status +
                ", parent=" + parent +
                ", originalStoryPoints=" + originalStoryPoints +
                ", originalTimeEstimate=" + originalTimeEstimate +
                ", storyPoints=" + storyPoints +
                ", timeEstimate=" + timeEstimate +
                ", timeSpent=" + timeSpent +
                '}';
    }

}
