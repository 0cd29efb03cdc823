/*
 * Gson reads key and value from the request body into the private fields. The value stays an
 * untyped JsonElement, so any JSON shape can be carried.
 */
package com.atlassian.rm.jpo.rest.service.pluginuserproperties;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;

/**
 * Body of set: a property key and its JSON value.
 */
public class GsonSetPropertyRequest implements GsonEntity
{
    @Expose
    private String key;

    @Expose
    private JsonElement value;

    @Deprecated
    private GsonSetPropertyRequest()
    {
    }

    public String getKey()
    {
        return key;
    }

    public JsonElement getValue()
    {
        return value;
    }
}
