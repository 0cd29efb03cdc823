/*
 * The custom field types the code handles, each tied to a key string. fromKey maps a key back to
 * its type.
 */
package com.atlassian.rm.jpo.env.customfields;

import java.util.Optional;

public enum SupportedCustomFieldType
{
    DATEPICKER("datepicker"),
    DATETIME("datetime"),
    NUMBER("float"),
    TEXT("textfield"),
    SELECT("select"),
    MULTI_SELECT("multiselect"),
    LABELS("labels"),
    USER_PICKER("userpicker");

    private final String key;

    SupportedCustomFieldType(final String key)
    {
        this.key = key;
    }

    public String getKey()
    {
        return key;
    }

    /**
     * Linear, case-sensitive search over all constants. An unknown key or a null key gives empty;
     * for example "float" gives NUMBER, but "Float" gives empty.
     */
    public static Optional<SupportedCustomFieldType> fromKey(final String key)
    {
        for (SupportedCustomFieldType type : values())
        {
            if (type.key.equals(key))
            {
                return Optional.of(type);
            }
        }
        return Optional.empty();
    }
}
