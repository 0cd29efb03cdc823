package com.atlassian.rm.jpo.rest.service.customfield;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.env.customfields.SupportedCustomFieldType;
import com.google.gson.annotations.Expose;

import java.util.function.Function;

/**
 * The type of a custom field: its key in the environment (for example "datepicker") and the name
 * of the supported type (for example "DATEPICKER").
 */
public class GsonCustomFieldType implements GsonEntity
{
    public static final Function<SupportedCustomFieldType, GsonCustomFieldType> TO = GsonCustomFieldType::from;

    @Expose
    private String key;

    @Expose
    private String name;

    private GsonCustomFieldType()
    {
        /* for Gson */
    }

    private GsonCustomFieldType(final String key, final String name)
    {
        this.key = key;
        this.name = name;
    }

    private static GsonCustomFieldType from(final SupportedCustomFieldType type)
    {
        return new GsonCustomFieldType(type.getKey(), type.name());
    }
}
