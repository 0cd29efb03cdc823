/*
 * Integration tests that drive the plan page and the plan-info REST endpoint through the
 * PluginHost REST client, each on a plan it creates with TestPlans, which also yields the plan and
 * scenario ids. One test follows the redirect from a bare plan id to its scenario and reads the
 * page's title and provider data. Another opens a second scenario, deletes it, and checks that the
 * redirect goes back to the first. The third checks the 404 and 403 results, and the result helper
 * asserts the status before it reads the JSON "result" field.
 */
package com.atlassian.rm.jpo.plugin.views.plan.view.standard;

import com.atlassian.rm.jpo.plugin.views.plan.common.CachedPlanAuthorizationComponent;
import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.RestClient;
import com.atlassian.rm.jpo.testing.RestClient.Answer;
import com.atlassian.rm.jpo.testing.TestPlans;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The plan page (the PlanView action) and the data its page reads.
 */
class PlanViewTest
{
    @Test
    void aPlanOpensOnItsScenarioWithItsTitleAndPageData()
    {
        JsonObject scenario = TestPlans.createPlan("Page plan");
        long planId = TestPlans.planId(scenario);
        long scenarioId = TestPlans.scenarioId(scenario);

        // Without sid the page answers 302 with a Location naming the plan's scenario; only the
        // end of the Location is compared, so the host part of the URL does not matter.
        Answer redirect = PluginHost.rest().get("/views/plan?id=" + planId);
        assertEquals(302, redirect.status());
        assertTrue(redirect.location().endsWith("/views/plan?id=" + planId + "&sid=" + scenarioId), redirect.location());

        Answer page = PluginHost.rest().get("/views/plan?id=" + planId + "&sid=" + scenarioId);
        assertEquals(200, page.status(), page.toString());
        JsonObject body = page.json().getAsJsonObject();
        // The page title is the plan's title, and "data" holds one object per information
        // provider, keyed by provider name.
        assertEquals("Page plan", body.get("pageTitle").getAsString());
        JsonObject data = body.getAsJsonObject("data");
        JsonObject planInformation = data.getAsJsonObject("PlanInformationProvider");
        assertEquals(planId, planInformation.getAsJsonObject("plan").get("id").getAsLong());
        assertFalse(planInformation.get("readOnly").getAsBoolean());
        assertEquals(3, data.getAsJsonObject("HierarchyInformationProvider").getAsJsonArray("levels").size());
        assertEquals("10000", data.getAsJsonObject("IssueTypeInformationProvider").get("epicIssueTypeId").getAsString());

        // The plan-info endpoint takes the same plan and scenario pair, here as path segments
        // rather than query parameters.
        Answer planInfo = PluginHost.rest().get("/rest/planinfo/" + planId + "/scenario/" + scenarioId);
        assertEquals(200, planInfo.status(), planInfo.toString());
        assertTrue(planInfo.json().getAsJsonObject().get("teamManager").getAsBoolean());
    }

    @Test
    void aDeletedScenarioLastViewedFallsBackToTheDefaultScenario()
    {
        RestClient admin = PluginHost.rest();
        JsonObject scenario = TestPlans.createPlan("Fallback plan");
        long planId = TestPlans.planId(scenario);
        // main is left as an open JSON object so that each request can append its own fields and
        // the closing brace.
        String main = "{\"planId\":" + planId + ",\"scenarioId\":" + TestPlans.scenarioId(scenario);
        assertEquals(204, admin.post("/rest/plans/enableMultiScenario", main + ",\"title\":\"Main\"}").status());
        // The second scenario's id is read from the create answer and opened once, so that it is
        // the scenario last opened before it is deleted.
        long second = admin.post("/rest/scenarios", "{\"planId\":" + planId + "}").json().getAsJsonObject().get("id").getAsLong();
        assertEquals(200, admin.get("/views/plan?id=" + planId + "&sid=" + second).status());
        // The delete answer is compared as an exact string, so any extra field in that body would
        // fail this check.
        assertEquals("{\"success\":true}", admin.post("/rest/scenarios/delete", "{\"planId\":" + planId + ",\"scenarioId\":"
                + second + "}").body());

        // With the opened scenario gone, a request without sid must redirect to the plan's first
        // scenario.
        Answer redirect = admin.get("/views/plan?id=" + planId);
        assertTrue(redirect.location().endsWith("&sid=" + TestPlans.scenarioId(scenario)), redirect.location());
        // The Location is cut from "/views/" onward so that the client can request it as a
        // relative path.
        assertEquals(200, admin.get(redirect.location().substring(redirect.location().indexOf("/views/"))).status());
    }

    @Test
    void unknownOrForbiddenPagesAnswerTheirResult() throws Exception
    {
        long planId = TestPlans.planId(TestPlans.createPlan("Open plan"));
        RestClient admin = PluginHost.rest();
        assertEquals("plan-not-found", result(admin.get("/views/plan?id=999999"), 404));
        // A non-numeric id is answered like an unknown one: 404 with plan-not-found.
        assertEquals("plan-not-found", result(admin.get("/views/plan?id=abc"), 404));
        assertEquals("scenario-not-found", result(admin.get("/views/plan?id=" + planId + "&sid=999999"), 404));
        // A user without any rights is refused before the plan is looked at, so the result differs
        // from the private-plan case below.
        assertEquals("permissionviolation", result(PluginHost.as("nobody").get("/views/plan?id=" + planId), 403));
        assertEquals(404, admin.get("/rest/planinfo/" + planId + "/scenario/999999").status());

        // A plan made by one user with privateAccess true and no permissions; another user then
        // gets no-plan-permission on the page and 403 on plan-info.
        Answer privatePlan = PluginHost.as("alice").post("/rest/plans", "{\"title\":\"Private plan\",\"planningUnit\":\"Days\","
                + "\"sources\":[{\"id\":1,\"type\":\"Project\",\"value\":\"10000\"}],\"excludedVersions\":[],"
                + "\"excludedIssues\":[],\"teams\":[],\"privateAccess\":true,\"permissions\":[]}");
        JsonObject scenario = privatePlan.json().getAsJsonObject();
        String page = "/views/plan?id=" + TestPlans.planId(scenario) + "&sid=" + TestPlans.scenarioId(scenario);
        assertEquals("no-plan-permission", result(PluginHost.as("bob").get(page), 403));
        assertEquals(403, PluginHost.as("bob").get("/rest/planinfo/" + TestPlans.planId(scenario) + "/scenario/"
                + TestPlans.scenarioId(scenario)).status());

        // The authorization component answers per plan id, so the open plan grants view rights
        // while the private one does not.
        CachedPlanAuthorizationComponent rights = PluginHost.bean(CachedPlanAuthorizationComponent.class);
        assertTrue(rights.getAuthorization(planId).hasViewPermissions());
        assertFalse(rights.getAuthorization(TestPlans.planId(scenario)).hasViewPermissions(), "rights are worked out per plan");
    }

    private static String result(final Answer answer, final int status)
    {
        // The status is asserted first, with the whole answer as the message, so a wrong status
        // shows the body instead of failing inside the JSON parsing.
        assertEquals(status, answer.status(), answer.toString());
        return answer.json().getAsJsonObject().get("result").getAsString();
    }
}
