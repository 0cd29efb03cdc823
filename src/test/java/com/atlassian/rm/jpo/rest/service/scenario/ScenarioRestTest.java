/*
 * Exercises the scenario lifecycle of a plan. Copying is refused until multi-scenario mode is on;
 * after that, a copy is created, renamed, reset and deleted, and the mode is switched off keeping
 * a chosen scenario. post builds bodies from the planId field plus a scenario id and further
 * fields, so planId must be set from a created plan first. changes reads a scenario's uncommitted
 * count, and scenarios lists each scenario's title and default flag as one string.
 */
package com.atlassian.rm.jpo.rest.service.scenario;

import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.RestClient;
import com.atlassian.rm.jpo.testing.RestClient.Answer;
import com.atlassian.rm.jpo.testing.TestPlans;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The scenarios of a plan are switched on, copied, renamed, reset, deleted and switched off.
 */
class ScenarioRestTest
{
    private final RestClient rest = PluginHost.rest();
    private long planId;

    @Test
    void scenariosAreCopiedRenamedResetAndDeleted()
    {
        JsonObject first = TestPlans.createPlan("Scenario plan");
        planId = TestPlans.planId(first);
        long main = TestPlans.scenarioId(first);
        // Gives the main scenario one uncommitted change, which the copy made later inherits.
        post("/scenarios/addIssue", main + ",\"description\":{\"summary\":{\"value\":\"Idea\"},\"project\":{\"value\":10000},"
                + "\"type\":{\"value\":10002}}");
        String copy = main + ",\"title\":\"Copy\"";
        // Copying is refused with 403 while the plan still has a single scenario.
        assertEquals(403, post("/scenarios", copy).status());

        assertEquals(204, post("/plans/enableMultiScenario", main + ",\"title\":\"Main\"").status());
        long second = post("/scenarios", copy).json().getAsJsonObject().get("id").getAsLong();
        // The copy starts with the main scenario's one change.
        assertEquals(1, changes(second));
        assertEquals(204, post("/scenarios/update", second + ",\"title\":{\"value\":\"Renamed\"}").status());
        // Only the first scenario, now titled Main, is the default.
        assertEquals("[Main true, Renamed false]", scenarios(main));

        assertEquals(204, post("/scenarios/reset", second + "").status());
        // Reset clears only the copy's changes; the main scenario keeps its one change.
        assertEquals(0, changes(second));
        assertEquals(1, changes(main));

        // A scenario created with only a planId gets the generated title Scenario 3, as the
        // listing below shows.
        long third = rest.post("/rest/scenarios", "{\"planId\":" + planId + "}").json().getAsJsonObject().get("id").getAsLong();
        assertEquals("{\"success\":true}", post("/scenarios/delete", second + "").body());
        assertEquals("[Main true, Scenario 3 false]", scenarios(main));

        assertEquals("{\"success\":true}", rest.post("/rest/plans/disableMultiScenario", "{\"planId\":" + planId
                + ",\"scenarioToKeepId\":" + third + "}").body());
        // After switching the mode off, the plan's only scenario is the kept one, and editing its
        // title is refused again with 403.
        assertEquals("{\"id\":" + third + "}", rest.get("/rest/scenarios/" + planId).body());
        assertEquals(403, post("/scenarios/update", third + ",\"title\":{\"value\":\"x\"}").status());
    }

    @Test
    void onlyScenariosOfTheSamePlanAreCopied()
    {
        long other = TestPlans.scenarioId(TestPlans.createPlan("Other plan"));
        JsonObject first = TestPlans.createPlan("Copying plan");
        planId = TestPlans.planId(first);
        post("/plans/enableMultiScenario", TestPlans.scenarioId(first) + ",\"title\":\"Main\"");
        // A scenario from another plan as the copy source yields 404 and adds nothing to this
        // plan.
        assertEquals(404, post("/scenarios", other + "").status());
        assertEquals("[Main true]", scenarios(TestPlans.scenarioId(first)));
        assertEquals(403, PluginHost.as("bob").post("/rest/scenarios", "{\"planId\":" + planId + "}").status());
    }

    private Answer post(final String path, final String scenarioAndRest)
    {
        // scenarioAndRest starts with a scenario id and may carry more fields; second +
        // ",\"title\":..." gives {"planId":p,"scenarioId":s,"title":...}.
        return rest.post("/rest" + path, "{\"planId\":" + planId + ",\"scenarioId\":" + scenarioAndRest + "}");
    }

    private int changes(final long scenario)
    {
        return post("/scenarios/uncommitted", scenario + "").json().getAsJsonObject().get("count").getAsInt();
    }

    private String scenarios(final long scenario)
    {
        return rest.get("/rest/planinfo/" + planId + "/scenario/" + scenario).json().getAsJsonObject()
                .getAsJsonArray("scenarios").asList().stream().map(s -> s.getAsJsonObject().get("title").getAsString() + " "
                        + s.getAsJsonObject().get("defaultScenario")).collect(java.util.stream.Collectors.toList()).toString();
    }
}
