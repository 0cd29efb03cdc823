/*
 * Holds one field, the title, wrapped in a ValueField so that a merged value can be defined or
 * undefined.
 */
package com.atlassian.rm.jpo.core.xprojectversion.merging;

import com.atlassian.rm.common.basics.ValueField;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

/**
 * The fields of a cross-project version.
 */
public class XProjectVersionDescription
{
    private final ValueField<String> title;

    public XProjectVersionDescription(final ValueField<String> title) throws DataValidationException
    {
        // Validation.notNull makes construction fail on a null ValueField. An unknown title is
        // passed as an undefined ValueField, never as null.
        this.title = Validation.notNull(title);
    }

    public ValueField<String> getTitle()
    {
        return title;
    }
}
