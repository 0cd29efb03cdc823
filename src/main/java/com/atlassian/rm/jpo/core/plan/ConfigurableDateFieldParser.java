/*
 * Turns a field id into a ConfigurableField. The id is checked first against the fixed set of
 * built-in ids given at construction, then against the custom-field prefix. Anything else,
 * including null, fails with a DataValidationException.
 */
package com.atlassian.rm.jpo.core.plan;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.plan.data.ConfigurableField;
import com.google.common.collect.ImmutableSet;

/**
 * Reads the field ids one baseline date setting accepts: its built-in fields, known by their ids,
 * and any custom field, as "customfield_" followed by the field's numeric id.
 */
public final class ConfigurableDateFieldParser
{
    private final ImmutableSet<String> builtInFieldIds;

    /**
     * Package-private, so instances are created only in this package; the ImmutableSet copy drops
     * duplicate ids and keeps later changes to the caller's array out.
     */
    ConfigurableDateFieldParser(final String... builtInFieldIds)
    {
        this.builtInFieldIds = ImmutableSet.copyOf(builtInFieldIds);
    }

    public ConfigurableField parseBaselineFieldId(final String fieldId) throws DataValidationException
    {
        if (fieldId == null)
        {
            throw new DataValidationException("A field id is required");
        }
        // Built-ins are checked first, so a built-in id that happens to begin with the custom
        // prefix is still treated as built-in.
        if (builtInFieldIds.contains(fieldId))
        {
            return ConfigurableField.builtIn(fieldId);
        }
        if (fieldId.startsWith(ConfigurableField.CUSTOM_FIELD_PREFIX))
        {
            try
            {
                // With the documented prefix, "customfield_10020" yields custom(10020), while
                // "customfield_" alone or "customfield_abc" makes parseLong fail and is reported
                // as an invalid custom field id.
                return ConfigurableField.custom(Long.parseLong(fieldId.substring(ConfigurableField.CUSTOM_FIELD_PREFIX.length())));
            }
            catch (NumberFormatException e)
            {
                throw new DataValidationException("Invalid custom field id: " + fieldId, e);
            }
        }
        throw new DataValidationException("Unsupported field id: " + fieldId);
    }
}
