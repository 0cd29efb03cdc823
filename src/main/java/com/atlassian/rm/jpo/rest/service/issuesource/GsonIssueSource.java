/*
 * JSON form of an issue source: the description fields inherited from the parent plus a numeric
 * id, and, when built from an enriched source, a title and the ids of its sprints. Static
 * factories build it from an id plus a description, from an optional source, or from one or many
 * enriched sources. The reverse converters turn JSON sources back into system issue sources
 * through DefaultIssueSource.create.
 */
package com.atlassian.rm.jpo.rest.service.issuesource;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.common.rest.entities.GsonArrayList;
import com.atlassian.rm.common.rest.entities.GsonLists;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceType;
import com.atlassian.rm.jpo.core.issuesource.data.DefaultIssueSource;
import com.atlassian.rm.jpo.core.issuesource.data.EnrichedIssueSource;
import com.atlassian.rm.jpo.env.sprints.EnvironmentAgileSprint;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.annotation.Nullable;

public class GsonIssueSource
    extends GsonIssueSourceDescription
{
    /**
     * Function form of the enriched-source factory, used when mapping streams of enriched sources.
     */
    public static final Function<EnrichedIssueSource, GsonIssueSource> TO_GSON_ISSUE_SOURCE = GsonIssueSource::create;
    @Expose
    private Long id;

    /**
     * Null when the object is built by the shorter constructor or the non-enriched factories, so
     * readers must handle null as well as a list.
     */
    @Expose
    @Nullable
    private GsonArrayList<Long> sprintIds;

    @Deprecated
    private GsonIssueSource()
    {
    }

    /**
     * Leaves title and sprintIds unset, so both stay null.
     */
    public GsonIssueSource(final long id, final IssueSourceType type, @Nullable final String value,
                           @Nullable final Double planningUnitConversionFactor)
    {
        super(type, value, planningUnitConversionFactor);
        this.id = id;
    }

    public GsonIssueSource(final long id, final IssueSourceType type, @Nullable final String value,
                           @Nullable final Double planningUnitConversionFactor, @Nullable final String title,
            @Nullable final GsonArrayList<Long> sprintIds)
    {
        super(type, value, planningUnitConversionFactor, title);
        this.id = id;
        this.sprintIds = sprintIds;
    }

    public long getId()
    {
        return id;
    }

    @Nullable
    public GsonArrayList<Long> getSprintIds()
    {
        return sprintIds;
    }

    /**
     * Pairs a separately known id with a description; a missing conversion factor becomes null in
     * the JSON.
     */
    public static GsonIssueSource create(Long id, IssueSourceDescription description)
    {
        return new GsonIssueSource(
            id,
            description.getType(),
            description.getValue(),
            description.getPlanningUnitConversionFactor().orElse(null)
        );
    }

    /**
     * An empty Optional maps to an empty Optional rather than to a null entity; title and sprints
     * are not copied.
     */
    public static Optional<GsonIssueSource> create(Optional<IssueSource> issueSource)
    {
        if (issueSource.isPresent())
        {
            return Optional.of(new GsonIssueSource(
                issueSource.get().getId(),
                issueSource.get().getType(),
                issueSource.get().getValue(),
                issueSource.get().getPlanningUnitConversionFactor().orElse(null)
            ));
        }
        else
        {
            return Optional.empty();
        }
    }

    /**
     * The only factory that fills title and sprintIds; the sprint id list is built even when the
     * source has no sprints.
     */
    public static GsonIssueSource create(EnrichedIssueSource enrichedIssueSource)
    {
        return new GsonIssueSource(
            enrichedIssueSource.getId(),
            enrichedIssueSource.getType(),
            enrichedIssueSource.getValue(),
            enrichedIssueSource.getPlanningUnitConversionFactor().orElse(null),
            enrichedIssueSource.getTitle().orElse(null),
            GsonLists.newArrayList(
                enrichedIssueSource.getSprints()
                    .stream()
                    .map(EnvironmentAgileSprint::getId).collect(Collectors.toList())));
    }

    /**
     * Uses a sequential stream over any Iterable, so the returned list keeps the input order.
     */
    public static List<GsonIssueSource> create(Iterable<EnrichedIssueSource> enrichedIssueSources)
    {
        return StreamSupport.stream(enrichedIssueSources.spliterator(), false)
            .map(GsonIssueSource::create)
            .collect(Collectors.toList());
    }

    /**
     * Title and sprintIds are dropped on the way back, and a null factor becomes an empty
     * Optional; any DataValidationException comes from DefaultIssueSource.create.
     */
    public IssueSource toIssueSource() throws DataValidationException
    {
        return DefaultIssueSource.create(
            id, value,
            type,
            Optional.ofNullable(planningUnitConversionFactor));
    }

    /**
     * Rejects a null list through Validation.notNull. It stops at the first source whose
     * conversion throws, so no partial list is returned.
     */
    public static List<IssueSource> toIssueSources(List<GsonIssueSource> input) throws DataValidationException
    {
        Validation.notNull(input);
        List<IssueSource> retVal = new ArrayList<>(input.size());
        for (GsonIssueSource source : input)
        {
            retVal.add(source.toIssueSource());
        }
        return retVal;
    }
}
