/*
 * Immutable set of six version fields, each a ValueField that can be undefined or defined, where a
 * defined field may be empty. The constructor rejects a null field object. equals and hashCode
 * cover all six fields, so two descriptions match only when every field matches.
 */
package com.atlassian.rm.jpo.core.version.data;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

import java.util.Objects;

public class DefaultVersionDescription implements VersionDescription
{
    private final ValueField<String> title;
    private final ValueField<String> description;
    private final ValueField<Long> startDate;
    private final ValueField<Long> endDate;
    /**
     * Holds the cross-project version as a string item key, not as a numeric id.
     */
    private final ValueField<String> xProjectVersion;
    /**
     * The delta uses the same Long millisecond type as the dates.
     */
    private final ValueField<Long> delta;

    public DefaultVersionDescription(final ValueField<String> title,
                                     final ValueField<String> description,
                                     final ValueField<Long> startDate,
                                     final ValueField<Long> endDate,
                                     final ValueField<String> xProjectVersion,
                                     final ValueField<Long> delta) throws DataValidationException
    {
        // Each field object must exist even when its value is unknown; callers pass
        // ValueField.createUndefined() in that case.
        this.title = Validation.notNull(title);
        this.description = Validation.notNull(description);
        this.startDate = Validation.notNull(startDate);
        this.endDate = Validation.notNull(endDate);
        this.xProjectVersion = Validation.notNull(xProjectVersion);
        this.delta = Validation.notNull(delta);
    }

    @Override
    public ValueField<String> getTitle()
    {
        return title;
    }

    @Override
    public ValueField<String> getDescription()
    {
        return description;
    }

    @Override
    public ValueField<Long> getStartDate()
    {
        return startDate;
    }

    @Override
    public ValueField<Long> getEndDate()
    {
        return endDate;
    }

    @Override
    public ValueField<String> getXProjectVersion()
    {
        return xProjectVersion;
    }

    @Override
    public ValueField<Long> getDelta()
    {
        return delta;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof DefaultVersionDescription))
        {
            return false;
        }
        final DefaultVersionDescription that = (DefaultVersionDescription) o;
        // Compares the ValueField objects, so whether two fields count as equal depends on how
        // ValueField.equals treats defined and undefined states.
        return title.equals(that.title) && description.equals(that.description) && startDate.equals(that.startDate)
                && endDate.equals(that.endDate) && xProjectVersion.equals(that.xProjectVersion) && delta.equals(that.delta);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same six fields that equals compares, which keeps the two consistent.
        return Objects.hash(title, description, startDate, endDate, xProjectVersion, delta);
    }
}
