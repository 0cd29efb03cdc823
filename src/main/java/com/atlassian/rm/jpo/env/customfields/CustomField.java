package com.atlassian.rm.jpo.env.customfields;

import java.util.Objects;
import java.util.Optional;

/**
 * A custom field of the environment.
 */
public final class CustomField
{
    private final long id;
    private final String title;
    private final Optional<String> description;
    private final SupportedCustomFieldType customFieldType;
    private final Optional<CustomFieldAvailability> availability;

    public CustomField(final long id, final String title, final Optional<String> description,
                       final SupportedCustomFieldType customFieldType,
                       final Optional<CustomFieldAvailability> availability)
    {
        this.id = id;
        this.title = Objects.requireNonNull(title, "title");
        this.description = Objects.requireNonNull(description, "description");
        this.customFieldType = Objects.requireNonNull(customFieldType, "customFieldType");
        this.availability = Objects.requireNonNull(availability, "availability");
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

    @Override
    public boolean equals(final Object o)
    {
        return o instanceof CustomField && id == ((CustomField) o).id;
    }

    @Override
    public int hashCode()
    {
        return Long.hashCode(id);
    }

    @Override
    public String toString()
    {
        return "CustomField{" + id + ", " + title + ", " + customFieldType + "}";
    }
}
