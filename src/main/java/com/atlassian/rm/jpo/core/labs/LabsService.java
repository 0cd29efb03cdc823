/*
 * Declares switching labs features on or off by key, and reading every feature's enabled state in
 * a LinkedHashMap so that its order holds.
 */
package com.atlassian.rm.jpo.core.labs;

import java.util.LinkedHashMap;

public interface LabsService
{
    /**
     * @throws IllegalArgumentException if no labs feature has the key
     */
    void toggleLabsFeature(String featureKey, boolean enabled) throws Exception;

    LinkedHashMap<String, Boolean> getLabsFeaturesEnabledStates() throws Exception;
}
