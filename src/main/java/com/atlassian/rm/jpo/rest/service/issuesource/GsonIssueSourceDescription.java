/*
 * Holds the JSON fields shared by issue source entities (type, value, optional title and optional
 * planning unit conversion factor) and converts them to system IssueSourceDescription objects. The
 * protected fields are read directly by the subclass, and a static helper turns a list of JSON
 * sources into a map of descriptions keyed by source id.
 */
package com.atlassian.rm.jpo.rest.service.issuesource;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceType;
import com.atlassian.rm.jpo.core.issuesource.data.DefaultIssueSourceDescription;
import com.google.gson.annotations.Expose;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * The GSON entity equivalent of {@link com.atlassian.rm.jpo.basics.issuesource.IssueSourceDescription}.
 */
public class GsonIssueSourceDescription
    implements GsonEntity
{

    @Expose
    protected IssueSourceType type;

    @Expose
    protected String value;

    /**
     * Set only by the four-argument constructor or setTitle, and never passed into the system
     * description.
     */
    @Expose
    @Nullable
    protected String title;

    @Expose
    @Nullable
    protected Double planningUnitConversionFactor;

    @Deprecated
    protected GsonIssueSourceDescription()
    {
    }

    public GsonIssueSourceDescription(final IssueSourceType type, @Nullable final String value,
                                      @Nullable final Double planningUnitConversionFactor)
    {
        this.type = type;
        this.value = value;
        this.planningUnitConversionFactor = planningUnitConversionFactor;
    }

    /**
     * Chains to the three-argument constructor, so type, value and factor are set the same way
     * before the title is added.
     */
    public GsonIssueSourceDescription(final IssueSourceType type, @Nullable final String value,
                                      @Nullable final Double planningUnitConversionFactor, final String title)
    {
        this(type, value, planningUnitConversionFactor);
        this.title = title;
    }

    public IssueSourceType getType()
    {
        return type;
    }

    public String getValue()
    {
        return value;
    }

    @Nullable
    public String getTitle()
    {
        return title;
    }

    public void setTitle(@Nullable final String title)
    {
        this.title = title;
    }

    @Nullable
    public Double getPlanningUnitConversionFactor()
    {
        return planningUnitConversionFactor;
    }

    public void setPlanningUnitConversionFactor(@Nullable final Double planningUnitConversionFactor)
    {
        this.planningUnitConversionFactor = planningUnitConversionFactor;
    }

    /**
     * The title is not used here and the final argument is always empty; a null factor becomes an
     * empty Optional.
     */
    public IssueSourceDescription toIssueSourceDescription() throws DataValidationException
    {
        return new DefaultIssueSourceDescription(value, type, Optional.ofNullable(planningUnitConversionFactor), Optional.empty());
    }

    /**
     * The LinkedHashMap keeps the input order of the sources. A duplicate id replaces the earlier
     * description but keeps its first position: for example, ids 5, 7, 5 give keys 5 and 7, with
     * the third source's description under 5. The first conversion failure aborts the whole call.
     */
    public static LinkedHashMap<Long, IssueSourceDescription> toIssueSourceDescriptions(List<GsonIssueSource> input)
            throws DataValidationException
    {
        Validation.notNull(input);
        LinkedHashMap<Long, IssueSourceDescription> retVal = new LinkedHashMap<>();
        for (GsonIssueSource source : input)
        {
            retVal.put(source.getId(), source.toIssueSourceDescription());
        }
        return retVal;
    }
}
