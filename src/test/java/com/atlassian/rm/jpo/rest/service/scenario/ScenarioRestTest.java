package com.atlassian.rm.jpo.rest.service.scenario;

import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.RestClient;
import com.atlassian.rm.jpo.testing.TestPlans;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Job 8: the scenarios of a plan are switched on, copied, renamed, reset, deleted and switched off.
 */
class ScenarioRestTest
{
    private final RestClient rest = PluginHost.rest();

    @Test
    void scenariosAreCopiedRenamedResetAndDeleted()
    {
        JsonObject first = TestPlans.createPlan("Scenario plan");
        long plan = TestPlans.planId(first);
        long main = TestPlans.scenarioId(first);
        rest.post("/rest/scenarios/addIssue", "{\"planId\":" + plan + ",\"scenarioId\":" + main + ",\"description\":"
                + "{\"summary\":{\"value\":\"Idea\"},\"project\":{\"value\":10000},\"type\":{\"value\":10002}}}");
        String copy = "{\"planId\":" + plan + ",\"title\":\"Copy\",\"scenarioId\":" + main + "}";
        assertEquals(403, rest.post("/rest/scenarios", copy).status());

        assertEquals(204, rest.post("/rest/plans/enableMultiScenario", "{\"planId\":" + plan + ",\"scenarioId\":" + main
                + ",\"title\":\"Main\",\"color\":\"#f00\"}").status());
        long second = rest.post("/rest/scenarios", copy).json().getAsJsonObject().get("id").getAsLong();
        assertEquals(1, changes(plan, second));
        assertEquals(204, rest.post("/rest/scenarios/update", "{\"planId\":" + plan + ",\"scenarioId\":" + second
                + ",\"title\":{\"value\":\"Renamed\"}}").status());
        assertEquals("[[Main, true], [Renamed, false]]", scenarios(plan, main));

        assertEquals(204, rest.post("/rest/scenarios/reset", "{\"planId\":" + plan + ",\"scenarioId\":" + second + "}").status());
        assertEquals(0, changes(plan, second));
        assertEquals(1, changes(plan, main));

        long third = rest.post("/rest/scenarios", "{\"planId\":" + plan + "}").json().getAsJsonObject().get("id").getAsLong();
        assertEquals("{\"success\":true}", rest.post("/rest/scenarios/delete", "{\"planId\":" + plan + ",\"scenarioId\":" + second + "}").body());
        assertEquals("[[Main, true], [Scenario 3, false]]", scenarios(plan, main));

        assertEquals("{\"success\":true}", rest.post("/rest/plans/disableMultiScenario", "{\"planId\":" + plan
                + ",\"scenarioToKeepId\":" + third + "}").body());
        assertEquals("{\"id\":" + third + "}", rest.get("/rest/scenarios/" + plan).body());
        assertEquals(403, rest.post("/rest/scenarios/update", "{\"planId\":" + plan + ",\"scenarioId\":" + third
                + ",\"title\":{\"value\":\"x\"}}").status());
    }

    @Test
    void onlyScenariosOfTheSamePlanAreCopied()
    {
        long other = TestPlans.scenarioId(TestPlans.createPlan("Other plan"));
        JsonObject first = TestPlans.createPlan("Copying plan");
        long plan = TestPlans.planId(first);
        rest.post("/rest/plans/enableMultiScenario", "{\"planId\":" + plan + ",\"scenarioId\":" + TestPlans.scenarioId(first) + "}");
        assertEquals(404, rest.post("/rest/scenarios", "{\"planId\":" + plan + ",\"scenarioId\":" + other + "}").status());
        assertEquals(1, rest.get("/rest/planinfo/" + plan + "/scenario/" + TestPlans.scenarioId(first)).json()
                .getAsJsonObject().getAsJsonArray("scenarios").size());
        assertEquals(403, PluginHost.as("bob").post("/rest/scenarios", "{\"planId\":" + plan + "}").status());
    }

    private int changes(final long plan, final long scenario)
    {
        return rest.post("/rest/scenarios/uncommitted", "{\"planId\":" + plan + ",\"scenarioId\":" + scenario + "}")
                .json().getAsJsonObject().get("count").getAsInt();
    }

    private String scenarios(final long plan, final long scenario)
    {
        return rest.get("/rest/planinfo/" + plan + "/scenario/" + scenario).json().getAsJsonObject().getAsJsonArray("scenarios")
                .asList().stream().map(s -> "[" + s.getAsJsonObject().get("title").getAsString() + ", "
                        + s.getAsJsonObject().get("defaultScenario") + "]").collect(java.util.stream.Collectors.toList()).toString();
    }
}
