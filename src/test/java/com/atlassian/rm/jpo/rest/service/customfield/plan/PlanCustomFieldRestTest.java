/*
 * Adds, updates and deletes the custom fields of a fresh plan, then reads the list as bob, who may
 * read but not add. Deleting a field also removes the values the scenario gave it, and the delete
 * answer reports which issues changed.
 */
package com.atlassian.rm.jpo.rest.service.customfield.plan;

import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.RestClient;
import com.atlassian.rm.jpo.testing.TestPlans;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A plan uses custom fields of Jira, and may filter by them.
 */
class PlanCustomFieldRestTest
{
    private final RestClient rest = PluginHost.rest();
    private final JsonObject scenario = TestPlans.createPlan("Fields plan");
    /**
     * These fields are unclosed JSON prefixes. plan opens the body with planId, and fields adds
     * scenarioId plus an open customFieldIds array that callers close with ]}.
     */
    private final String plan = "{\"planId\":" + TestPlans.planId(scenario);
    private final String fields = plan + ",\"scenarioId\":" + TestPlans.scenarioId(scenario) + ",\"customFieldIds\":[";

    @Test
    void customFieldsAreAddedChangedAndRemoved()
    {
        assertTrue(rest.get("/rest/customfield/getAll").body().contains("{\"id\":10010,\"title\":\"Target start\""));
        assertEquals(204, rest.post("/rest/customfield/plan/add", plan + ",\"customFields\":[{\"customFieldId\":10010},"
                + "{\"customFieldId\":10020,\"filteringAllowed\":true}]}").status());
        assertEquals(204, rest.post("/rest/customfield/plan/update", plan + ",\"customFields\":[{\"customFieldId\":10010,"
                + "\"filteringAllowed\":true},{\"customFieldId\":10020}]}").status());
        // Delete answers 200 with a body, unlike add and update, which answer 204.
        assertEquals(200, rest.post("/rest/customfield/plan/delete", fields + "10020]}").status());
        // Only 10010 is left, with filteringAllowed now true as set by the update.
        assertEquals("[{\"customFieldId\":10010,\"filteringAllowed\":true}]",
                PluginHost.as("bob").get("/rest/customfield/plan/" + TestPlans.planId(scenario)).body());
    }

    @Test
    void removingAFieldRemovesItsValues()
    {
        String add = plan + ",\"customFields\":[{\"customFieldId\":10010}]}";
        assertEquals(403, PluginHost.as("bob").post("/rest/customfield/plan/add", add).status());
        rest.post("/rest/customfield/plan/add", add);
        // Renaming the key turns the open array into itemKeys, and the body then sets a date value
        // in milliseconds for field 10010 on issue 10400.
        rest.post("/rest/scenarios/updateIssues", fields.replace("customFieldIds", "itemKeys") + "\"10400\"],"
                + "\"description\":{\"customFields\":{\"10010\":{\"value\":1714521600000}}}}");
        String removed = rest.post("/rest/customfield/plan/delete", fields + "10010]}").body();
        // The delete answer lists 10400 as UPDATED and shows the Issue change sequence at 2.
        assertTrue(removed.contains("\"UPDATED\":[\"10400\"]") && removed.contains("\"changeSequence\":{\"Issue\":2}"), removed);
    }
}
