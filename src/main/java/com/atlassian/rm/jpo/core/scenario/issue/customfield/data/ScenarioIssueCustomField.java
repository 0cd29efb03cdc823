/*
 * Each slot is a ScenarioField, so a slot carries both whether it changed and an optional value. A
 * changed slot with an empty value means the field was set to nothing.
 */
package com.atlassian.rm.jpo.core.scenario.issue.customfield.data;

import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;

import java.util.List;

/**
 * The value of one custom field of an issue in a scenario. Only the slot that matches the field's
 * type is changed; the other slots stay unchanged.
 */
public interface ScenarioIssueCustomField
{
    long getCustomFieldId();

    ScenarioField<Long> getLongValue();

    ScenarioField<Double> getDoubleValue();

    ScenarioField<String> getStringValue();

    ScenarioField<String> getTextValue();

    /**
     * Holds a list of strings, for fields that take several values.
     */
    ScenarioField<List<String>> getMultiStringValue();
}
