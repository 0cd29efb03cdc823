package com.atlassian.rm.jpo.core.issue.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.issue.IssueCustomField;

import java.util.List;
import java.util.Optional;

/**
 * Creates the custom field values of issues: each holds its value in the slot of its kind and
 * leaves the other slots empty.
 */
public final class IssueCustomFields
{
    private IssueCustomFields()
    {
    }

    public static IssueCustomField ofLong(final long customFieldId, final Optional<Long> value)
            throws DataValidationException
    {
        return new DefaultIssueCustomField(customFieldId, value, Optional.empty(), Optional.empty(), Optional.empty(),
                Optional.empty());
    }

    public static IssueCustomField ofDouble(final long customFieldId, final Optional<Double> value)
            throws DataValidationException
    {
        return new DefaultIssueCustomField(customFieldId, Optional.empty(), Optional.empty(), Optional.empty(), value,
                Optional.empty());
    }

    public static IssueCustomField ofString(final long customFieldId, final Optional<String> value)
            throws DataValidationException
    {
        return new DefaultIssueCustomField(customFieldId, Optional.empty(), value, Optional.empty(), Optional.empty(),
                Optional.empty());
    }

    public static IssueCustomField ofText(final long customFieldId, final Optional<String> value)
            throws DataValidationException
    {
        return new DefaultIssueCustomField(customFieldId, Optional.empty(), Optional.empty(), value, Optional.empty(),
                Optional.empty());
    }

    public static IssueCustomField ofMultiString(final long customFieldId, final Optional<List<String>> value)
            throws DataValidationException
    {
        return new DefaultIssueCustomField(customFieldId, Optional.empty(), Optional.empty(), Optional.empty(),
                Optional.empty(), value);
    }
}
