/*
 * Per-user JSON settings under string keys, not tied to any plan; get reports an unset key as
 * empty.
 */
package com.atlassian.rm.jpo.core.pluginuserproperties;

import com.google.gson.JsonElement;

import java.util.Optional;

/**
 * JSON values stored per user of the plugin, under string keys.
 */
public interface PluginUserPropertiesService
{
    void set(String key, JsonElement value) throws Exception;

    Optional<JsonElement> get(String key) throws Exception;
}
