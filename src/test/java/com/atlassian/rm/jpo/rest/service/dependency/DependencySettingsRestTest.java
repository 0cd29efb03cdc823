/*
 * Sets the dependency link types through the settings REST resource and reads the links of issue
 * 10402 in a fresh plan after each change. It also checks that only administrators may set the
 * types and that malformed lists are refused. The setting is global, so the first test ends by
 * storing an empty list.
 */
package com.atlassian.rm.jpo.rest.service.dependency;

import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.TestPlans;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Administrators choose the link types that count as dependencies; the links a plan shows
 * follow that choice.
 */
class DependencySettingsRestTest
{
    private static final String PATH = "/rest/dependencySettings";

    @Test
    void theDependenciesOfAnIssueFollowTheChosenLinkTypes()
    {
        JsonObject scenario = TestPlans.createPlan("Dependency plan");
        String query = "{\"planId\":" + TestPlans.planId(scenario) + ",\"scenarioId\":" + TestPlans.scenarioId(scenario)
                + ",\"issueKey\":\"10402\"}";
        // Only the inward direction of link type 10001 counts, which leaves link 10502.
        assertEquals(204, PluginHost.rest().post(PATH, "{\"dependencyIssueLinkTypes\":[{\"issueLinkTypeId\":10001,\"isOutward\":false}]}").status());
        assertEquals("[\"10502\"]", linkIds(query));
        // Type 10000 without isOutward gives link 10501 instead.
        assertEquals(204, PluginHost.rest().post(PATH, "{\"dependencyIssueLinkTypes\":[{\"issueLinkTypeId\":10000}]}").status());
        assertEquals("[\"10501\"]", linkIds(query));
        assertEquals(204, PluginHost.rest().post(PATH, "{\"dependencyIssueLinkTypes\":[]}").status());
        assertEquals("[]", linkIds(query));
    }

    @Test
    void onlyAdministratorsSetValidLinkTypes()
    {
        assertEquals(403, PluginHost.as("alice").post(PATH, "{\"dependencyIssueLinkTypes\":[]}").status());
        // A body without the list is refused.
        assertEquals(400, PluginHost.rest().post(PATH, "{}").status());
        // An entry without issueLinkTypeId is refused.
        assertEquals(400, PluginHost.rest().post(PATH, "{\"dependencyIssueLinkTypes\":[{\"isOutward\":true}]}").status());
        // Listing type 10000 twice is refused, even when a direction is given only once.
        assertEquals(400, PluginHost.rest().post(PATH, "{\"dependencyIssueLinkTypes\":[{\"issueLinkTypeId\":10000},"
                + "{\"issueLinkTypeId\":10000,\"isOutward\":false}]}").status());
    }

    private static String linkIds(final String query)
    {
        StringBuilder ids = new StringBuilder();
        PluginHost.rest().post("/rest/issuelink/get", query).json().getAsJsonObject().getAsJsonArray("issueLinks")
                .forEach(link -> ids.append(ids.length() == 0 ? "" : ",").append(link.getAsJsonObject().get("itemKey")));
        return "[" + ids + "]";
    }
}
