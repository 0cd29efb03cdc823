/*
 * The Gson form of a plan's configurable field, built only through create from an optional
 * ConfigurableField. Its id, type name and key are set once and read back through getters.
 */
package com.atlassian.rm.jpo.rest.service.plan;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.core.plan.data.ConfigurableField;
import com.atlassian.rm.jpo.core.plan.data.FieldType;
import com.google.gson.annotations.Expose;

import java.util.Optional;

import javax.annotation.Nullable;

public class GsonConfigurableField implements GsonEntity
{
    @Expose
    private String id;
    @Expose
    private String type;
    @Expose
    private String key;

    @Deprecated
    private GsonConfigurableField()
    {
    }

    private GsonConfigurableField(String id, String type, String key)
    {
        this.id = id;
        this.type = type;
        this.key = key;
    }

    public String getId()
    {
        return id;
    }

    public String getType()
    {
        return type;
    }

    public String getKey()
    {
        return key;
    }

    /**
     * Returns null for an empty Optional. For a BuiltIn field the key is the field's id; for any
     * other type it is String.valueOf of the field's key. The type is stored as the enum
     * constant's name.
     */
    @Nullable
    public static GsonConfigurableField create(Optional<ConfigurableField> field)
    {
        GsonConfigurableField gsonField = null;
        if (field.isPresent())
        {
            ConfigurableField actualField = field.get();
            String key = FieldType.BuiltIn.equals(actualField.getType()) ? actualField.getId() : String.valueOf(actualField.getKey());
            gsonField = new GsonConfigurableField(actualField.getId(), actualField.getType().name(), key);
        }
        return  gsonField;
    }



}
