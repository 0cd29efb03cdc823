/*
 * Sets and clears the project loading limit through the configuration REST resource, and checks
 * who may change it. Only administrators may, only with values above zero, and only while the
 * loading-limits feature is on.
 */
package com.atlassian.rm.jpo.rest.service.configuration;

import com.atlassian.rm.common.env.features.Feature;
import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.RestClient;
import com.atlassian.rm.standin.jira.InMemoryFeatureService;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Administrators set the loading limits; an unset limit is null beside its default.
 */
class ConfigurationRestTest
{
    private static final String PATH = "/rest/configuration";
    /**
     * Unclosed prefix; callers append the value and two closing braces.
     */
    private static final String LIMIT = "{\"projectLimit\":{\"value\":";
    private final RestClient rest = PluginHost.rest();

    @Test
    void limitsAreSetAndReset()
    {
        assertEquals(204, rest.post(PATH, LIMIT + "50}}").status());
        assertEquals(50, rest.get(PATH).json().getAsJsonObject().get("projectLimit").getAsInt());
        // A null value clears the limit.
        assertEquals(204, rest.post(PATH, LIMIT + "null}}").status());
        // bob, who is not an administrator, may still read; with the limit cleared, only the
        // defaults remain in the body.
        assertEquals("{\"absoluteIssueLimitDefault\":5000,\"hierarchyIssueLimitDefault\":2000,\"projectLimitDefault\":100}",
                PluginHost.as("bob").get(PATH).body());
    }

    @Test
    void limitsChangeOnlyForAdministratorsWhileConfigurable()
    {
        assertEquals(403, PluginHost.as("alice").post(PATH, LIMIT + "3}}").status());
        // Zero is refused as a limit.
        assertEquals(400, rest.post(PATH, LIMIT + "0}}").status());
        InMemoryFeatureService features = PluginHost.bean(InMemoryFeatureService.class);
        features.toggleFeature(new Feature(InMemoryFeatureService.LOADING_LIMITS_CONFIGURABLE), false);
        try
        {
            assertEquals(403, rest.post(PATH, LIMIT + "3}}").status());
            // With the feature off, an empty body, which sets no limit, still gets 204.
            assertEquals(204, rest.post(PATH, "{}").status());
        }
        finally
        {
            // Switched back on in finally, so other tests see configurable limits.
            features.toggleFeature(new Feature(InMemoryFeatureService.LOADING_LIMITS_CONFIGURABLE), true);
        }
    }
}
