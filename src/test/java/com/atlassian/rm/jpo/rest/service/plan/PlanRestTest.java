/*
 * Covers the plan endpoints from creation to deletion over REST. Plans are made through the shared
 * TestPlans helper or by posting directly, and then read through the plan, list, planinfo and
 * basicinfo paths. Background creation and restructuring return a task id. poll reads that task
 * until it reports done. Two tests switch the plan wizard feature off and restore it in a finally
 * block, so later tests always see it on. The helpers get, source, teams, taskId and poll wrap the
 * common request and JSON steps and assume a successful JSON answer.
 */
package com.atlassian.rm.jpo.rest.service.plan;

import com.atlassian.rm.common.env.features.Feature;
import com.atlassian.rm.jpo.core.scenario.ScenarioService;
import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.RestClient;
import com.atlassian.rm.jpo.testing.TestPlans;
import com.atlassian.rm.standin.jira.InMemoryFeatureService;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Plans are created with their teams (also in the background), listed, read,
 * changed, restructured and deleted.
 */
class PlanRestTest
{
    /**
     * A single project source; the same array is reused wherever a plan needs valid sources.
     */
    private static final String DEMO = "[{\"id\":1,\"type\":\"Project\",\"value\":\"10000\"}]";
    /**
     * Default client, which may create, change and delete plans where bob gets 403.
     */
    private final RestClient rest = PluginHost.rest();

    @Test
    void aPlanIsCreatedWithItsTeamsListedAndDeletedWithItsScenarios() throws Exception
    {
        // Mixes an existing team, referenced by teamId 1, with a new team given only a title; the
        // scenario afterwards lists the first one under its title, Platform Team.
        JsonObject scenario = TestPlans.createPlan("Teams plan", DEMO, "[{\"teamId\":1,\"schedulingMode\":\"Scrum\"},"
                + "{\"title\":\"Night shift\",\"schedulingMode\":\"Kanban\"}]");
        long id = TestPlans.planId(scenario);
        // The listing marks the plan readOnly false for the default client, while for bob it is
        // readOnly true.
        assertTrue(rest.get("/rest/plans/list").body().contains("{\"id\":" + id + ",\"title\":\"Teams plan\",\"readOnly\":false}"));
        assertTrue(PluginHost.as("bob").get("/rest/plans/list").body().contains(id + ",\"title\":\"Teams plan\",\"readOnly\":true"));
        assertEquals("10000", source(id).get("value").getAsString());
        String teams = teams(scenario);
        assertTrue(teams.contains("Platform Team") && teams.contains("Night shift"), teams);
        // An unknown plan id is answered with 404 rather than an empty plan.
        assertEquals(404, rest.get("/rest/plans/999999").status());

        assertEquals(403, PluginHost.as("bob").delete("/rest/plans/" + id).status());
        // Deleting answers with a success flag in the body; a second delete of the same plan
        // answers success false instead of an error status.
        assertEquals("{\"success\":true}", rest.delete("/rest/plans/" + id).body());
        assertEquals(404, rest.get("/rest/plans/" + id).status());
        assertFalse(rest.get("/rest/plans/list").body().contains("\"id\":" + id + ","));
        // The plan's scenarios are removed together with the plan.
        assertTrue(PluginHost.bean(ScenarioService.class).getAllScenariosForPlan(id).isEmpty());
        assertEquals("{\"success\":false}", rest.delete("/rest/plans/" + id).body());
    }

    @Test
    void creationNeedsSourcesAndTeamsUnlessTeamsAreGenerated()
    {
        String body = "{\"title\":\"x\",\"planningUnit\":\"StoryPoints\"";
        // Sources without teams, or teams without sources, are each refused with 400.
        assertEquals(400, rest.post("/rest/plans", body + ",\"sources\":" + DEMO + "}").status());
        assertEquals(400, rest.post("/rest/plans", body + ",\"teams\":[]}").status());
        // A complete body from bob is still refused with 403.
        assertEquals(403, PluginHost.as("bob").post("/rest/plans", body + ",\"sources\":" + DEMO + ",\"teams\":[]}").status());
        // autoGenerateTeams stands in for the teams list: board source 1 yields one team named
        // after the board.
        JsonObject scenario = rest.post("/rest/plans", body + ",\"sources\":[{\"id\":1,\"type\":\"Board\",\"value\":\"1\"}],"
                + "\"autoGenerateTeams\":true}").json().getAsJsonObject();
        assertTrue(teams(scenario).contains("\"title\":{\"value\":\"DEMO board Team\"}"));
    }

    @Test
    void plansAreCreatedAndRestructuredInTheBackground() throws Exception
    {
        // Background creation answers at once with a task id, which is appended to the same path
        // to read the task's state.
        String creation = "/rest/plans/async/" + taskId("/rest/plans/async", "{\"title\":\"Async plan\","
                + "\"planningUnit\":\"Days\",\"sources\":" + DEMO + ",\"teams\":[]}");
        JsonObject done = poll(creation);
        long id = done.get("result").getAsLong();
        // Once a finished task has been read, its id is answered with 404.
        assertEquals(404, rest.get(creation).status(), "a finished task is answered once");
        assertEquals(1, PluginHost.bean(ScenarioService.class).getAllScenariosForPlan(id).size());
        assertEquals(id, done.getAsJsonObject("scenario").get("planId").getAsLong());
        assertEquals("Async plan", get("/rest/plans/" + id).get("title").getAsString());
        assertEquals(404, rest.get("/rest/plans/async/unknown").status());

        String task = taskId("/rest/plans/restructure/async", "{\"planId\":" + id + ",\"excludedVersions\":[10100],\"addIssueSources\":[]}");
        // A restructure task's result is the plan id, returned here as a string.
        assertEquals(String.valueOf(id), poll("/rest/plans/restructure/async/" + task).get("result").getAsString());
        assertEquals("[\"10100\"]", get("/rest/plans/" + id + "/exclusions").get("excludedVersions").toString());
        assertEquals(404, rest.get("/rest/plans/restructure/async/unknown").status());
    }

    @Test
    void settingsChangeAndInvalidOnesAreRefused()
    {
        long id = TestPlans.planId(TestPlans.createPlan("Settings plan"));
        String path = "/rest/plans/" + id + "/update";
        // Each field to change is wrapped in an object with a value key; fields left out keep
        // their values.
        assertEquals(204, rest.post(path, "{\"title\":{\"value\":\"Renamed\"},\"timeZone\":{\"value\":\"Europe/Berlin\"}}").status());
        assertEquals("Europe/Berlin", get("/rest/plans/" + id).get("timeZoneId").getAsString());
        // Unknown time zone, a null planning unit and the same field for baseline start and end
        // are each refused with 400.
        assertEquals(400, rest.post(path, "{\"timeZone\":{\"value\":\"Mars/Olympus\"}}").status());
        assertEquals(400, rest.post(path, "{\"planningUnit\":{\"value\":null}}").status());
        assertEquals(400, rest.post(path, "{\"baselineStartFieldId\":{\"value\":\"customfield_10010\"},"
                + "\"baselineEndFieldId\":{\"value\":\"customfield_10010\"}}").status());
        assertEquals(403, PluginHost.as("bob").post(path, "{\"title\":{\"value\":\"Mine\"}}").status());
        // bob's rename was refused, so the earlier title stays.
        assertEquals("Renamed", get("/rest/plans/" + id).get("title").getAsString());
        assertTrue(rest.get("/rest/plans/" + id + "/datefields").body().contains("\"title\":\"Customer due date\""));
        assertEquals(404, rest.get("/rest/plans/999999/datefields").status());
    }

    @Test
    void restructuringChangesSourcesAndExclusionsShownWhileTheWizardIsOn()
    {
        long id = TestPlans.planId(TestPlans.createPlan("Scope plan"));
        // Synchronous restructure: excludes items, removes the plan's first source and adds a
        // project source in one call.
        assertEquals(204, rest.post("/rest/plans/restructure", "{\"planId\":" + id + ",\"excludedVersions\":[10101],"
                + "\"excludeIssues\":[10401],\"excludedIssueTypes\":[10004],\"excludedStatuses\":[10001],"
                + "\"excludedStatusCategories\":[3],\"deleteIssueSources\":[" + source(id).get("id") + "],"
                + "\"addIssueSources\":[{\"id\":7,\"type\":\"Project\",\"value\":\"10001\"}]}").status());
        // Versions come back as strings and the other ids as numbers, and excluded issues are not
        // part of this reply.
        assertEquals("{\"excludedVersions\":[\"10101\"],\"excludedStatuses\":[10001],\"excludedIssueTypes\":[10004],"
                + "\"excludedStatusCategories\":[3]}", rest.get("/rest/plans/" + id + "/exclusions").body());
        String sources = get("/rest/plans/" + id + "/basicinfo").getAsJsonObject("plan").get("issueSources").toString();
        // The removed source's project value 10000 is gone and the added source is shown with its
        // project title.
        assertTrue(sources.contains("\"value\":\"10001\",\"title\":\"Platform\"") && !sources.contains("10000"), sources);
        // Restructuring an unknown plan is answered with 400, while reading its basic info is
        // answered with 404.
        assertEquals(400, rest.post("/rest/plans/restructure", "{\"planId\":999999,\"addIssueSources\":[]}").status());
        assertEquals(404, rest.get("/rest/plans/999999/basicinfo").status());

        InMemoryFeatureService features = PluginHost.bean(InMemoryFeatureService.class);
        features.toggleFeature(new Feature(InMemoryFeatureService.NEW_PLAN_WIZARD), false);
        try
        {
            // With the plan wizard off, both exclusions and basic info answer 403 even for an
            // existing plan.
            assertEquals(403, rest.get("/rest/plans/" + id + "/exclusions").status());
            assertEquals(403, rest.get("/rest/plans/" + id + "/basicinfo").status());
        }
        finally
        {
            features.toggleFeature(new Feature(InMemoryFeatureService.NEW_PLAN_WIZARD), true);
        }
    }

    private JsonObject get(final String path)
    {
        return rest.get(path).json().getAsJsonObject();
    }

    private JsonObject source(final long plan)
    {
        return get("/rest/plans/" + plan).getAsJsonArray("issueSources").get(0).getAsJsonObject();
    }

    private String teams(final JsonObject scenario)
    {
        return get("/rest/planinfo/" + TestPlans.planId(scenario) + "/scenario/" + TestPlans.scenarioId(scenario)).get("teams").toString();
    }

    private String taskId(final String path, final String body)
    {
        return rest.post(path, body).json().getAsJsonObject().get("id").getAsString();
    }

    /**
     * Reads the task up to 50 times, 100 ms apart, so a task has about five seconds to finish
     * before the test fails.
     */
    private JsonObject poll(final String path) throws InterruptedException
    {
        for (int i = 0; i < 50; i++)
        {
            JsonObject state = get(path);
            if (state.get("done").getAsBoolean())
            {
                return state;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("The task did not finish: " + path);
    }
}
