/*
 * Holds one custom field of an issue: an id plus five typed Optional slots, set once by a
 * package-private constructor and returned unchanged by the IssueCustomField getters.
 */
package com.atlassian.rm.jpo.core.issue.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.basics.issue.IssueCustomField;

import java.util.List;
import java.util.Optional;

public class DefaultIssueCustomField implements IssueCustomField
{
    private final long id;

    /**
     * No rule here ties the slots together: any number of them, from none to all five, may be
     * present, so readers have to check each one.
     */
    private final Optional<Long> longValue;
    private final Optional<String> stringValue;
    private final Optional<String> textValue;
    private final Optional<Double> doubleValue;
    private final Optional<List<String>> multiStringValue;

    /**
     * Only code in this package can construct it; each Optional goes through Validation.notNull,
     * which can raise DataValidationException, so pass Optional.empty() rather than null for an
     * absent value.
     */
    DefaultIssueCustomField(
        final long id, final Optional<Long> longValue,
        final Optional<String> stringValue,
        final Optional<String> textValue, final Optional<Double> doubleValue, final Optional<List<String>> multiStringValue
    )
        throws DataValidationException
    {
        this.id = id;
        this.longValue = Validation.notNull( longValue );
        this.stringValue = Validation.notNull( stringValue );
        this.textValue = Validation.notNull( textValue );
        this.doubleValue = Validation.notNull( doubleValue );
        this.multiStringValue = Validation.notNull( multiStringValue );
    }

    @Override
    public long getCustomFieldId()
    {
        return id;
    }

    @Override
    public Optional<String> getStringValue()
    {
        return stringValue;
    }

    @Override
    public Optional<String> getTextValue()
    {
        return textValue;
    }

    @Override
    public Optional<List<String>> getMultiStringValue()
    {
        return multiStringValue;
    }

    @Override
    public Optional<Double> getDoubleValue()
    {
        return doubleValue;
    }

    @Override
    public Optional<Long> getLongValue()
    {
        return longValue;
    }
}
