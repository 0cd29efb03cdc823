/*
 * Immutable holder for one custom field's scenario value, with separate ScenarioField slots for
 * long, double, string, text and multi-string values; only the string slot is validated, and only
 * at construction.
 */
package com.atlassian.rm.jpo.core.scenario.issue.customfield.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;

import java.util.List;

public class DefaultScenarioCustomField implements ScenarioIssueCustomField
{
    /**
     * Id of the custom field this value belongs to; nothing here ties it to the key under which a
     * description builder stores the field.
     */
    private final long customFieldId;
    private final ScenarioField<Long> longValue;
    private final ScenarioField<Double> doubleValue;
    private final ScenarioField<String> stringValue;
    private final ScenarioField<String> textValue;
    private final ScenarioField<List<String>> multiStringValue;

    DefaultScenarioCustomField(final long customFieldId,
                                           final ScenarioField<Long> longValue,
                                           final ScenarioField<Double> doubleValue,
                                           final ScenarioField<String> stringValue,
                                           final ScenarioField<String> textValue,
                                           final ScenarioField<List<String>> multiStringValue) throws DataValidationException
    {
        // An absent string value is checked as "" and passes; a present value longer than 255
        // characters, e.g. 300, fails before any field is assigned. The text slot gets no such
        // length check.
        Validation.Strings.notLongerThan(stringValue.getValue().orElse(""), 255);
        this.customFieldId = customFieldId;
        this.longValue = longValue;
        this.doubleValue = doubleValue;
        this.stringValue = stringValue;
        this.textValue = textValue;
        this.multiStringValue = multiStringValue;
    }

    @Override
    public long getCustomFieldId()
    {
        return customFieldId;
    }

    @Override
    public ScenarioField<Long> getLongValue()
    {
        return longValue;
    }

    @Override
    public ScenarioField<Double> getDoubleValue()
    {
        return doubleValue;
    }

    @Override
    public ScenarioField<String> getStringValue()
    {
        return stringValue;
    }

    @Override
    public ScenarioField<String> getTextValue()
    {
        return textValue;
    }

    @Override
    public ScenarioField<List<String>> getMultiStringValue()
    {
        return multiStringValue;
    }
}
