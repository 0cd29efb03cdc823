/*
 * Declares JSON properties the current user keeps for a plan under string keys; addProperty
 * requires the key to be absent, while updateProperty requires it to be present.
 */
package com.atlassian.rm.jpo.core.planuserproperties;

import com.google.gson.JsonElement;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * JSON values that the current user keeps for one plan, under string keys.
 */
public interface PlanUserPropertyService
{
    /**
     * The value of the key, or null when the key is not set.
     */
    @Nullable
    JsonElement getPropertyValue(long planId, String propertyKey) throws Exception;

    /**
     * Every key the current user has set for the plan, each with its value.
     */
    Map<String, JsonElement> getPropertyMap(long planId) throws Exception;

    /**
     * Sets a key that is not set yet; a key that is set already is refused.
     */
    void addProperty(long planId, String propertyKey, JsonElement value) throws Exception;

    /**
     * Replaces the value of a key that is set; a key that is not set is refused.
     */
    void updateProperty(long planId, String propertyKey, JsonElement value) throws Exception;

    /**
     * Removes one key of the current user's properties for the plan.
     */
    void removeProperty(long planId, String propertyKey) throws Exception;

    /**
     * The plan-wide counterpart of removeProperty, taking all keys at once instead of one.
     */
    void removeProperties(long planId) throws Exception;
}
