package com.atlassian.rm.jpo.rest.service.plan;

import com.atlassian.rm.common.env.features.Feature;
import com.atlassian.rm.jpo.core.scenario.ScenarioService;
import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.RestClient;
import com.atlassian.rm.jpo.testing.RestClient.Answer;
import com.atlassian.rm.jpo.testing.TestPlans;
import com.atlassian.rm.standin.jira.InMemoryFeatureService;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Jobs 3, 5 and 6: plans are created with their teams (also in the background), listed, read,
 * changed, restructured and deleted.
 */
class PlanRestTest
{
    private static final String DEMO = "[{\"id\":1,\"type\":\"Project\",\"value\":\"10000\"}]";
    private final RestClient rest = PluginHost.rest();

    @Test
    void aPlanIsCreatedWithItsTeamsListedAndDeletedWithItsScenarios() throws Exception
    {
        JsonObject scenario = TestPlans.createPlan("Teams plan", DEMO, "[{\"teamId\":1,\"schedulingMode\":\"Scrum\"},"
                + "{\"title\":\"Night shift\",\"schedulingMode\":\"Kanban\",\"weeklyHours\":20}]");
        long id = TestPlans.planId(scenario);
        assertTrue(rest.get("/rest/plans/list").body().contains("{\"id\":" + id + ",\"title\":\"Teams plan\",\"readOnly\":false}"));
        assertTrue(PluginHost.as("bob").get("/rest/plans/list").body().contains("\"id\":" + id + ",\"title\":\"Teams plan\",\"readOnly\":true"));
        assertEquals("10000", source(id).get("value").getAsString());
        String teams = rest.get("/rest/planinfo/" + id + "/scenario/" + TestPlans.scenarioId(scenario)).json()
                .getAsJsonObject().get("teams").toString();
        assertTrue(teams.contains("Platform Team") && teams.contains("\"title\":{\"value\":\"Night shift\"}"), teams);
        assertEquals(404, rest.get("/rest/plans/999999").status());

        assertEquals(403, PluginHost.as("bob").delete("/rest/plans/" + id).status());
        assertEquals("{\"success\":true}", rest.delete("/rest/plans/" + id).body());
        assertEquals(404, rest.get("/rest/plans/" + id).status());
        assertFalse(rest.get("/rest/plans/list").body().contains("\"id\":" + id + ","));
        assertTrue(PluginHost.bean(ScenarioService.class).getAllScenariosForPlan(id).isEmpty());
        assertEquals("{\"success\":false}", rest.delete("/rest/plans/" + id).body());
    }

    @Test
    void creationNeedsSourcesAndTeamsUnlessTeamsAreGenerated()
    {
        String body = "{\"title\":\"x\",\"planningUnit\":\"StoryPoints\",\"excludedVersions\":[],\"excludedIssues\":[]";
        assertEquals(400, rest.post("/rest/plans", body + ",\"sources\":" + DEMO + "}").status());
        assertEquals(400, rest.post("/rest/plans", body + ",\"teams\":[]}").status());
        assertEquals(403, PluginHost.as("bob").post("/rest/plans", body + ",\"sources\":" + DEMO + ",\"teams\":[]}").status());
        Answer generated = rest.post("/rest/plans", body + ",\"sources\":[{\"id\":1,\"type\":\"Board\",\"value\":\"1\"}],"
                + "\"autoGenerateTeams\":true}");
        JsonObject scenario = generated.json().getAsJsonObject();
        String teams = rest.get("/rest/planinfo/" + TestPlans.planId(scenario) + "/scenario/" + TestPlans.scenarioId(scenario))
                .json().getAsJsonObject().get("teams").toString();
        assertTrue(teams.contains("\"title\":{\"value\":\"DEMO board Team\"}"), teams);
    }

    @Test
    void plansAreCreatedAndRestructuredInTheBackground() throws Exception
    {
        String task = rest.post("/rest/plans/async", "{\"title\":\"Async plan\",\"planningUnit\":\"Days\",\"sources\":" + DEMO
                + ",\"excludedVersions\":[],\"excludedIssues\":[],\"teams\":[]}").json().getAsJsonObject().get("id").getAsString();
        JsonObject done = poll("/rest/plans/async/" + task);
        long id = done.get("result").getAsLong();
        assertEquals(id, done.getAsJsonObject("scenario").get("planId").getAsLong());
        assertEquals("Async plan", rest.get("/rest/plans/" + id).json().getAsJsonObject().get("title").getAsString());
        assertEquals(404, rest.get("/rest/plans/async/unknown").status());

        task = rest.post("/rest/plans/restructure/async", "{\"planId\":" + id + ",\"excludedVersions\":[10100],\"excludeIssues\":[],"
                + "\"reincludeIssues\":[],\"deleteIssueSources\":[],\"addIssueSources\":[]}").json().getAsJsonObject().get("id").getAsString();
        assertEquals(String.valueOf(id), poll("/rest/plans/restructure/async/" + task).get("result").getAsString());
        assertEquals("[\"10100\"]", rest.get("/rest/plans/" + id + "/exclusions").json().getAsJsonObject().get("excludedVersions").toString());
        assertEquals(404, rest.get("/rest/plans/restructure/async/unknown").status());
    }

    private JsonObject poll(final String path) throws InterruptedException
    {
        for (int i = 0; i < 50; i++)
        {
            JsonObject state = rest.get(path).json().getAsJsonObject();
            if (state.get("done").getAsBoolean())
            {
                return state;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("The task did not finish: " + path);
    }

    @Test
    void settingsChangeAndInvalidOnesAreRefused()
    {
        long id = TestPlans.planId(TestPlans.createPlan("Settings plan"));
        String path = "/rest/plans/" + id + "/update";
        assertEquals(204, rest.post(path, "{\"title\":{\"value\":\"Renamed\"},\"timeZone\":{\"value\":\"Europe/Berlin\"}}").status());
        JsonObject plan = rest.get("/rest/plans/" + id).json().getAsJsonObject();
        assertEquals("Renamed", plan.get("title").getAsString());
        assertEquals("Europe/Berlin", plan.get("timeZoneId").getAsString());
        assertEquals(400, rest.post(path, "{\"timeZone\":{\"value\":\"Mars/Olympus\"}}").status());
        assertEquals(400, rest.post(path, "{\"planningUnit\":{\"value\":null}}").status());
        assertEquals(400, rest.post(path, "{\"baselineStartFieldId\":{\"value\":\"customfield_10010\"},"
                + "\"baselineEndFieldId\":{\"value\":\"customfield_10010\"}}").status());
        assertEquals(400, rest.post(path, "{\"baselineStartFieldId\":{\"value\":\"customfield_99999\"}}").status());
        assertEquals(403, PluginHost.as("bob").post(path, "{\"title\":{\"value\":\"Mine\"}}").status());
        assertEquals("Renamed", rest.get("/rest/plans/" + id).json().getAsJsonObject().get("title").getAsString());
    }

    @Test
    void restructuringChangesSourcesAndExclusionsShownWhileTheWizardIsOn()
    {
        long id = TestPlans.planId(TestPlans.createPlan("Scope plan"));
        assertEquals(204, rest.post("/rest/plans/restructure", "{\"planId\":" + id + ",\"excludedVersions\":[10101],"
                + "\"excludeIssues\":[10401],\"reincludeIssues\":[],\"excludedIssueTypes\":[10004],\"excludedStatuses\":[10001],"
                + "\"excludedStatusCategories\":[3],\"deleteIssueSources\":[" + source(id).get("id") + "],"
                + "\"addIssueSources\":[{\"id\":7,\"type\":\"Project\",\"value\":\"10001\"}]}").status());
        assertEquals("{\"excludedVersions\":[\"10101\"],\"excludedStatuses\":[10001],\"excludedIssueTypes\":[10004],"
                + "\"excludedStatusCategories\":[3]}", rest.get("/rest/plans/" + id + "/exclusions").body());
        String sources = rest.get("/rest/plans/" + id + "/basicinfo").json().getAsJsonObject().getAsJsonObject("plan")
                .get("issueSources").toString();
        assertTrue(sources.contains("\"value\":\"10001\",\"title\":\"Platform\"") && !sources.contains("10000"), sources);
        assertEquals(400, rest.post("/rest/plans/restructure", "{\"planId\":999999,\"addIssueSources\":[]}").status());

        InMemoryFeatureService features = PluginHost.bean(InMemoryFeatureService.class);
        features.toggleFeature(new Feature(InMemoryFeatureService.NEW_PLAN_WIZARD), false);
        try
        {
            assertEquals(403, rest.get("/rest/plans/" + id + "/exclusions").status());
            assertEquals(403, rest.get("/rest/plans/" + id + "/basicinfo").status());
        }
        finally
        {
            features.toggleFeature(new Feature(InMemoryFeatureService.NEW_PLAN_WIZARD), true);
        }
        assertEquals(404, rest.get("/rest/plans/999999/basicinfo").status());
    }

    @Test
    void dateFieldsAreThoseOfThePlansProjects()
    {
        long demo = TestPlans.planId(TestPlans.createPlan("Dates plan"));
        long platform = TestPlans.planId(TestPlans.createPlan("Platform dates", "[{\"id\":1,\"type\":\"Project\",\"value\":\"10001\"}]", "[]"));
        assertEquals("Target start,Target end,Customer due date", titles(rest.get("/rest/plans/" + demo + "/datefields")));
        assertEquals("Target start,Target end", titles(rest.get("/rest/plans/" + platform + "/datefields")));
        assertEquals(404, rest.get("/rest/plans/999999/datefields").status());
    }

    private JsonObject source(final long plan)
    {
        return rest.get("/rest/plans/" + plan).json().getAsJsonObject().getAsJsonArray("issueSources").get(0).getAsJsonObject();
    }

    private static String titles(final Answer answer)
    {
        return String.join(",", answer.json().getAsJsonArray().asList().stream()
                .map(field -> field.getAsJsonObject().get("title").getAsString()).toArray(String[]::new));
    }
}
