/*
 * Carries a custom field to the JSON client: Gson writes only the @Expose fields, and
 * fromCustomField, also exposed as TO for stream mapping, builds an instance from the domain
 * CustomField. The protected no-arg constructor lets Gson create instances when reading.
 */
package com.atlassian.rm.jpo.rest.service.customfield;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.env.customfields.CustomField;
import com.google.common.annotations.VisibleForTesting;
import com.google.gson.annotations.Expose;

import java.util.function.Function;

import javax.annotation.Nullable;

public class GsonCustomField implements GsonEntity
{

    @Expose
    private Long id;

    @Expose
    private String title;

    @Expose
    private String description;

    @Expose
    private GsonCustomFieldType type;

    @Expose
    @Nullable
    private GsonCustomFieldAvailability availability;

    /**
     * For GSON
     *
     * @deprecated FOR GSON ONLY
     */
    @Deprecated
    protected GsonCustomField()
    {
    }

    @VisibleForTesting
    public GsonCustomField(Long id, String title, String description, GsonCustomFieldType type, @Nullable GsonCustomFieldAvailability availability)
    {
        this.id = id;
        this.title = title;
        this.description = description;
        this.type = type;
        this.availability = availability;
    }

    public Long getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }

    public String getDescription()
    {
        return description;
    }

    public GsonCustomFieldType getType()
    {
        return type;
    }

    @Nullable
    public GsonCustomFieldAvailability getAvailability()
    {
        return availability;
    }

    public static GsonCustomField fromCustomField(final CustomField customField)
    {
        // The domain id is boxed with Long.valueOf, and an empty description becomes null. The
        // type goes through GsonCustomFieldType.TO. Availability becomes null when the domain
        // Optional is empty, because GsonCustomFieldAvailability.TO returns null in that case.
        return new GsonCustomField(
                Long.valueOf(customField.getId()),
                customField.getTitle(),
                customField.getDescription().orElse(null),
                GsonCustomFieldType.TO.apply(customField.getCustomFieldType()),
                GsonCustomFieldAvailability.TO.apply(customField.getAvailability()));
    }

    public static final Function<CustomField, GsonCustomField> TO
            = GsonCustomField::fromCustomField;
}
