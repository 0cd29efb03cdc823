/*
 * Provides factory methods for ScenarioIssueCustomField, one per value kind. Each builds a
 * DefaultScenarioCustomField with the given field id, marks exactly one of the five slots as
 * changed with the given Optional, and leaves the other four unchanged. The slots are ordered
 * long, double, string, text, multi-string. Reading a stored custom field row rebuilds the value
 * through these methods, and storing writes only the first changed slot, so values built here
 * always have exactly one slot for storage to pick. An empty Optional still marks the slot as
 * changed, meaning the field is set to no value. The methods declare DataValidationException
 * because construction may reject its input.
 */
package com.atlassian.rm.jpo.core.scenario.issue.customfield.data;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;

import java.util.List;
import java.util.Optional;

import static com.atlassian.rm.jpo.core.scenario.data.ScenarioField.createUnchanged;

public final class ScenarioIssueCustomFields
{
    /**
     * Only the static factories are meant for use; the class is never instantiated.
     */
    private ScenarioIssueCustomFields()
    {
    }

    /**
     * For example, ofLong(12, Optional.of(5L)) gives field 12 with its long slot changed to 5 and
     * the other four unchanged.
     */
    public static ScenarioIssueCustomField ofLong(final long customFieldId, final Optional<Long> value)
            throws DataValidationException
    {
        return new DefaultScenarioCustomField(customFieldId, ScenarioField.createChanged(value),
                createUnchanged(), createUnchanged(), createUnchanged(),
                createUnchanged());
    }

    public static ScenarioIssueCustomField ofDouble(final long customFieldId, final Optional<Double> value)
            throws DataValidationException
    {
        return new DefaultScenarioCustomField(customFieldId, createUnchanged(),
                ScenarioField.createChanged(value), createUnchanged(), createUnchanged(),
                createUnchanged());
    }

    public static ScenarioIssueCustomField ofString(final long customFieldId, final Optional<String> value)
            throws DataValidationException
    {
        return new DefaultScenarioCustomField(customFieldId, createUnchanged(),
                createUnchanged(), ScenarioField.createChanged(value), createUnchanged(),
                createUnchanged());
    }

    public static ScenarioIssueCustomField ofText(final long customFieldId, final Optional<String> value)
            throws DataValidationException
    {
        return new DefaultScenarioCustomField(customFieldId, createUnchanged(),
                createUnchanged(), createUnchanged(), ScenarioField.createChanged(value),
                createUnchanged());
    }

    /**
     * Only the multi-string slot changes; the persistence stores it as JSON text.
     */
    public static ScenarioIssueCustomField ofMultiString(final long customFieldId, final Optional<List<String>> value)
            throws DataValidationException
    {
        return new DefaultScenarioCustomField(customFieldId, createUnchanged(),
                createUnchanged(), createUnchanged(), createUnchanged(),
                ScenarioField.createChanged(value));
    }
}
