/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): turns objects
 * into JSON and back with the one Gson configuration the REST layer uses too (only @Expose fields).
 */
package com.atlassian.rm.common.basics.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonJsonTransformer
{
    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static Gson getGson()
    {
        return GSON;
    }

    public String toJson(final Object object)
    {
        return GSON.toJson(object);
    }

    public <T> T fromJson(final String json, final Class<T> type)
    {
        return GSON.fromJson(json, type);
    }

}
