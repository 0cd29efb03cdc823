/*
 * Checks label suggestions. The scenario endpoint adds labels set only in that scenario to the
 * existing ones, while another plan's scenario and the plain labels endpoint do not see them. It
 * also checks the result limit, rejection of the customFieldId values given, and refusal of
 * another user.
 */
package com.atlassian.rm.jpo.rest.service.scenario.issue.labels;

import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.RestClient;
import com.atlassian.rm.jpo.testing.TestPlans;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Label suggestions come from Jira's issues, and for a scenario also from its own changes.
 */
class ScenarioLabelSuggestionRestTest
{
    private final RestClient rest = PluginHost.rest();

    @Test
    void aScenarioAlsoSuggestsTheLabelsItAdded()
    {
        JsonObject scenario = TestPlans.createPlan("Labels plan");
        String plan = "{\"planId\":" + TestPlans.planId(scenario) + ",\"scenarioId\":" + TestPlans.scenarioId(scenario);
        assertEquals(200, rest.post("/rest/scenarios/updateIssues", plan + ",\"itemKeys\":[\"10406\"],"
                + "\"description\":{\"labels\":{\"value\":[\"zz-scenario-only\"]}}}").status());
        JsonObject other = TestPlans.createPlan("Other labels plan");
        String otherPlan = "{\"planId\":" + TestPlans.planId(other) + ",\"scenarioId\":" + TestPlans.scenarioId(other);

        // The query ZZ finds the lower-case label, so matching ignores case.
        assertEquals("{\"suggestions\":[\"zz-scenario-only\"]}", rest.post("/rest/scenarios/labels", plan + ",\"query\":\"ZZ\"}").body());
        // Neither another plan's scenario nor the plan-level endpoint sees the uncommitted label.
        assertEquals("{\"suggestions\":[]}", rest.post("/rest/scenarios/labels", otherPlan + ",\"query\":\"zz\"}").body());
        assertEquals("{\"suggestions\":[]}", rest.post("/rest/labels", plan + ",\"query\":\"zz\"}").body());
        // Labels already on existing issues are suggested for any plan.
        assertTrue(rest.post("/rest/scenarios/labels", otherPlan + ",\"query\":\"che\"}").body().contains("\"checkout\""));
    }

    @Test
    void suggestionsAreLimitedAndOnlyLabelsFieldsAreAsked()
    {
        String plan = "{\"planId\":" + TestPlans.planId(TestPlans.createPlan("Label rules plan"));
        String suggestions = rest.post("/rest/labels", plan + ",\"limit\":2}").body();
        // With limit 2 the body splits into two comma-separated parts, one per suggestion.
        assertEquals(2, suggestions.split(",").length, suggestions);
        // Both customFieldId values are refused with 400.
        assertEquals(400, rest.post("/rest/labels", plan + ",\"customFieldId\":10020}").status());
        assertEquals(400, rest.post("/rest/labels", plan + ",\"customFieldId\":424242}").status());
        // A request from another user is refused with 403.
        assertEquals(403, PluginHost.as("bob").post("/rest/labels", "{\"query\":\"c\"}").status());
    }
}
