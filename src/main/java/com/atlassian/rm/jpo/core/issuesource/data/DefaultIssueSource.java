/*
 * An issue source: an id added to the description fields, with the planning unit conversion factor
 * handed to the description constructor.
 */
package com.atlassian.rm.jpo.core.issuesource.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;
import com.atlassian.rm.jpo.basics.issuesource.IssueSourceType;

import java.util.Optional;

/**
 * An immutable {@link IssueSource}. Two are equal when they have the same id.
 */
public final class DefaultIssueSource extends DefaultIssueSourceDescription implements IssueSource
{
    private final long id;

    private DefaultIssueSource(final long id, final String value, final IssueSourceType type,
                               final Optional<Double> planningUnitConversionFactor) throws DataValidationException
    {
        super(value, type, planningUnitConversionFactor, Optional.empty());
        this.id = id;
    }

    public static DefaultIssueSource create(final Long id, final String value, final IssueSourceType type,
                                            final Optional<Double> planningUnitConversionFactor)
            throws DataValidationException
    {
        // The id arrives boxed so that Validation.notNull can check it for null before it is
        // unboxed into the primitive field.
        return new DefaultIssueSource(Validation.notNull(id), value, type, planningUnitConversionFactor);
    }

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public boolean equals(final Object o)
    {
        // Only the id is compared, so two sources with the same id but different values or types
        // are equal. Subclasses cannot occur because the class is final.
        return o instanceof DefaultIssueSource && id == ((DefaultIssueSource) o).id;
    }

    @Override
    public int hashCode()
    {
        return Long.hashCode(id);
    }
}
