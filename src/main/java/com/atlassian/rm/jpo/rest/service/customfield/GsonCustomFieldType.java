/*
 * Describes a supported custom field type to the client by key and name. Outside Gson, instances
 * are built only through the TO function.
 */
package com.atlassian.rm.jpo.rest.service.customfield;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.env.customfields.SupportedCustomFieldType;
import com.google.gson.annotations.Expose;

import java.util.function.Function;

public class GsonCustomFieldType implements GsonEntity
{
    /**
     * Exposes the private factory as a Function, so callers can map SupportedCustomFieldType
     * values without a public constructor.
     */
    public static final Function<SupportedCustomFieldType, GsonCustomFieldType> TO = GsonCustomFieldType::from;

    @Expose
    private String key;

    @Expose
    private String name;

    private GsonCustomFieldType()
    {
        /* for Gson */
    }

    private static GsonCustomFieldType from(final SupportedCustomFieldType type)
    {
        final GsonCustomFieldType gson = new GsonCustomFieldType();
        gson.key = type.getKey();
        // The name comes from name(), while the key has its own getter.
        gson.name = type.name();
        return gson;
    }
}
