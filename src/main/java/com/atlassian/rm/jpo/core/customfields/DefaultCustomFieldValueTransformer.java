/*
 * Looks up the field's type through the environment service and uses it to choose a typed factory,
 * so the same JSON can become a long, a double, a string or a list. A missing or null value gives
 * an empty field of the right type instead of an error. Parse failures from Gson and the helpers
 * are turned into one DataValidationException that names the value, the field and the type. The
 * toJson method goes the other way without any lookup, trying the stored value kinds in a fixed
 * order.
 */
package com.atlassian.rm.jpo.core.customfields;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.issue.IssueCustomField;
import com.atlassian.rm.jpo.core.scenario.issue.customfield.data.ScenarioIssueCustomField;
import com.atlassian.rm.jpo.core.scenario.issue.customfield.data.ScenarioIssueCustomFields;
import com.atlassian.rm.jpo.env.customfields.CustomField;
import com.atlassian.rm.jpo.env.customfields.EnvironmentCustomFieldService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.customfields.DefaultCustomFieldValueTransformer")
class DefaultCustomFieldValueTransformer implements CustomFieldValueTransformer
{
    private final EnvironmentCustomFieldService environmentCustomFieldService;

    @Autowired
    DefaultCustomFieldValueTransformer(final EnvironmentCustomFieldService environmentCustomFieldService)
    {
        this.environmentCustomFieldService = environmentCustomFieldService;
    }

    @Override
    public ScenarioIssueCustomField transform(final Long customFieldId, final JsonElement value)
            throws DataValidationException
    {
        // The id is checked before the lookup, so a missing id gets its own message.
        if (customFieldId == null)
        {
            throw new DataValidationException("custom field id is missing");
        }
        final Optional<CustomField> customField = environmentCustomFieldService.getCustomField(customFieldId);
        if (!customField.isPresent())
        {
            throw new DataValidationException(String.format("unknown custom field %s", customFieldId));
        }
        // A Java null and a JSON null both count as clearing the field.
        final boolean empty = value == null || value.isJsonNull();
        try
        {
            switch (customField.get().getCustomFieldType())
            {
                // Dates and single selects share the long form: epoch millis or an option id.
                case DATEPICKER:
                case DATETIME:
                case SELECT:
                    // Gson also parses strings of digits here; for example, "42" gives 42.
                    return ScenarioIssueCustomFields.ofLong(customFieldId,
                            empty ? Optional.empty() : Optional.of(primitive(value).getAsLong()));
                case NUMBER:
                    // getAsDouble accepts numbers and numeric strings: "2.5" gives 2.5, while
                    // "abc" throws NumberFormatException, which the catch turns into a validation
                    // error.
                    return ScenarioIssueCustomFields.ofDouble(customFieldId,
                            empty ? Optional.empty() : Optional.of(primitive(value).getAsDouble()));
                case TEXT:
                case USER_PICKER:
                    // getAsString also accepts numbers and booleans, so 7 becomes "7".
                    return ScenarioIssueCustomFields.ofString(customFieldId,
                            empty ? Optional.empty() : Optional.of(primitive(value).getAsString()));
                case MULTI_SELECT:
                case LABELS:
                    // An empty array gives a present but empty list, unlike null, which gives no
                    // value at all.
                    return ScenarioIssueCustomFields.ofMultiString(customFieldId,
                            empty ? Optional.empty() : Optional.of(strings(value)));
                default:
                    // Thrown inside the try but passes through unchanged, because the catch takes
                    // only the three runtime types.
                    throw new DataValidationException(String.format("custom field %s has an unsupported type %s",
                            customFieldId, customField.get().getCustomFieldType()));
            }
        }
        catch (NumberFormatException | IllegalStateException | UnsupportedOperationException e)
        {
            throw new DataValidationException(String.format("value %s does not fit custom field %s of type %s",
                    value, customFieldId, customField.get().getCustomFieldType()));
        }
    }

    @Override
    public JsonElement toJson(final IssueCustomField customField)
    {
        // The first present kind wins, in the order long, double, string, text, list; a field with
        // none of them gives JSON null.
        if (customField.getLongValue().isPresent())
        {
            return new JsonPrimitive(customField.getLongValue().get());
        }
        if (customField.getDoubleValue().isPresent())
        {
            return new JsonPrimitive(customField.getDoubleValue().get());
        }
        if (customField.getStringValue().isPresent())
        {
            return new JsonPrimitive(customField.getStringValue().get());
        }
        if (customField.getTextValue().isPresent())
        {
            return new JsonPrimitive(customField.getTextValue().get());
        }
        if (customField.getMultiStringValue().isPresent())
        {
            final JsonArray array = new JsonArray();
            // Every element is added as a JSON string, so option ids go out as text even when they
            // are numeric.
            customField.getMultiStringValue().get().forEach(array::add);
            return array;
        }
        return JsonNull.INSTANCE;
    }

    private static JsonPrimitive primitive(final JsonElement value)
    {
        // Arrays and objects are rejected with IllegalStateException, which transform reports as a
        // validation error.
        if (!value.isJsonPrimitive())
        {
            throw new IllegalStateException("not a single value");
        }
        return value.getAsJsonPrimitive();
    }

    private static List<String> strings(final JsonElement value)
    {
        final List<String> result = new ArrayList<>();
        // A single primitive is also accepted and wrapped as a one-item list; for example, "x"
        // gives [x].
        if (value.isJsonArray())
        {
            for (JsonElement element : value.getAsJsonArray())
            {
                // Null elements are skipped, so ["a", null, "b"] gives [a, b]; a nested array or
                // object fails in primitive.
                if (!element.isJsonNull())
                {
                    result.add(primitive(element).getAsString());
                }
            }
        }
        else
        {
            result.add(primitive(value).getAsString());
        }
        return result;
    }
}
