/*
 * Opens the dependency settings page as three users and checks both the HTTP status and the result
 * field of each JSON answer. Only admin gets 200 with success; alice and bob both get 403 with
 * permissionviolation.
 */
package com.atlassian.rm.jpo.plugin.views.dependencysettings.view;

import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.RestClient.Answer;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The dependency settings page opens for Jira administrators only.
 */
class DependencySettingsViewTest
{
    @Test
    void onlyJiraAdministratorsOpenThePage()
    {
        assertResult(PluginHost.as("admin").get("/views/dependency-settings"), 200, "success");
        assertResult(PluginHost.as("alice").get("/views/dependency-settings"), 403, "permissionviolation");
        assertResult(PluginHost.as("bob").get("/views/dependency-settings"), 403, "permissionviolation");
    }

    private static void assertResult(final Answer answer, final int status, final String result)
    {
        // The answer's toString is the failure message, so a wrong status shows what actually came
        // back.
        assertEquals(status, answer.status(), answer.toString());
        assertEquals(result, answer.json().getAsJsonObject().get("result").getAsString());
    }
}
