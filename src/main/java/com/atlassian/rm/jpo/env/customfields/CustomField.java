/*
 * Describes one custom field: its id, title, optional description, supported type and, when known,
 * whether it can be used. All values are stored as given, without checks.
 */
package com.atlassian.rm.jpo.env.customfields;

import java.util.Optional;

public final class CustomField
{
    private final long id;
    private final String title;
    private final Optional<String> description;
    /**
     * One of the SupportedCustomFieldType constants. DefaultBaselineCustomFieldService compares it
     * with DATEPICKER when it searches for a field by title.
     */
    private final SupportedCustomFieldType customFieldType;
    private final Optional<CustomFieldAvailability> availability;

    public CustomField(final long id, final String title, final Optional<String> description,
                       final SupportedCustomFieldType customFieldType,
                       final Optional<CustomFieldAvailability> availability)
    {
        this.id = id;
        this.title = title;
        this.description = description;
        this.customFieldType = customFieldType;
        this.availability = availability;
    }

    public long getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }

    public Optional<String> getDescription()
    {
        return description;
    }

    public SupportedCustomFieldType getCustomFieldType()
    {
        return customFieldType;
    }

    /**
     * Absent when the availability was not determined.
     */
    public Optional<CustomFieldAvailability> getAvailability()
    {
        return availability;
    }
}
