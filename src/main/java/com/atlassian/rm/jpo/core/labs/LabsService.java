package com.atlassian.rm.jpo.core.labs;

import java.util.LinkedHashMap;

/**
 * The experimental (labs) features of the plugin that users may switch on and off.
 */
public interface LabsService
{
    /**
     * @throws IllegalArgumentException if no labs feature has the key
     */
    void toggleLabsFeature(String featureKey, boolean enabled) throws Exception;

    /**
     * @return whether each labs feature is on, by feature key
     */
    LinkedHashMap<String, Boolean> getLabsFeaturesEnabledStates() throws Exception;
}
