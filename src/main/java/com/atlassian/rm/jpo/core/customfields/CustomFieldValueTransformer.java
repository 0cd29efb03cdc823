/*
 * Two-way mapping for one custom field value. The transform method checks a JSON value against the
 * field's type on the way in, and toJson writes a stored value back out.
 */
package com.atlassian.rm.jpo.core.customfields;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.issue.IssueCustomField;
import com.atlassian.rm.jpo.core.scenario.issue.customfield.data.ScenarioIssueCustomField;
import com.google.gson.JsonElement;

/**
 * Converts custom field values between their JSON form and the plugin's typed form. The JSON form
 * depends on the field's type: a number of epoch millis for date fields, a number for number
 * fields, a string for text and user fields, an option id for single selects, and an array of
 * strings (option ids or labels) for multi selects and label fields.
 */
public interface CustomFieldValueTransformer
{
    /**
     * Fails with DataValidationException when the id is missing, the field is unknown, or the
     * value doesn't fit the type.
     */
    ScenarioIssueCustomField transform(Long customFieldId, JsonElement value) throws DataValidationException;

    JsonElement toJson(IssueCustomField customField);
}
