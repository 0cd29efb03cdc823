/*
 * Models the field a plan's baseline date setting points at. It is made only through builtIn or
 * custom, so that id, type and key agree: custom(10001) gives id "customfield_10001", type Custom
 * and key 10001, while builtIn keeps the given id with a null key.
 */
package com.atlassian.rm.jpo.core.plan.data;

import java.util.Objects;

/**
 * A field a plan setting can point at: one of the plugin's own fields, known by its id, or a Jira
 * custom field, whose id is "customfield_" followed by the numeric key of the custom field.
 */
public final class ConfigurableField
{
    public static final String CUSTOM_FIELD_PREFIX = "customfield_";

    private final String id;
    private final FieldType type;
    private final Long key;

    private ConfigurableField(final String id, final FieldType type, final Long key)
    {
        // Both null checks name the argument, so builtIn(null) fails with NullPointerException
        // "id"; only key may be null.
        this.id = Objects.requireNonNull(id, "id");
        this.type = Objects.requireNonNull(type, "type");
        this.key = key;
    }

    public static ConfigurableField builtIn(final String id)
    {
        return new ConfigurableField(id, FieldType.BuiltIn, null);
    }

    public static ConfigurableField custom(final long customFieldId)
    {
        return new ConfigurableField(CUSTOM_FIELD_PREFIX + customFieldId, FieldType.Custom, customFieldId);
    }

    public String getId()
    {
        return id;
    }

    public FieldType getType()
    {
        return type;
    }

    /**
     * @return the numeric id of the custom field; null for a built-in field, which is known by its
     *         id alone
     */
    public Long getKey()
    {
        return key;
    }
}
