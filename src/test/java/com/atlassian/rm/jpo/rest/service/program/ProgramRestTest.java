/*
 * Tests programs, which group plans and are listed, viewed, changed, calculated and deleted over
 * REST. plan creates a plan titled P over one project with private access on or off, and create
 * posts a program as a given client and returns its id. page reads the program view's
 * ProgramInformationProvider data. The last test checks what alice may do with the default
 * client's plans and programs. It also switches the program view feature off, restoring it in a
 * finally block.
 */
package com.atlassian.rm.jpo.rest.service.program;

import com.atlassian.rm.common.env.features.Feature;
import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.RestClient;
import com.atlassian.rm.standin.jira.InMemoryFeatureService;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Programs group plans, and are viewed and calculated together.
 */
class ProgramRestTest
{
    private final RestClient rest = PluginHost.rest();

    @Test
    void aProgramGroupsPlansThatRemainAfterIt()
    {
        long a = plan(false), b = plan(false), c = plan(false);
        long id = create(rest, "{\"title\":\"Launch\",\"plans\":[" + a + "," + b + "]}");
        assertTrue(rest.get("/rest/programs/list").body().contains("{\"programId\":" + id + ",\"title\":\"Launch\"}"));
        // Plans listed for a program carry that program's id.
        assertTrue(rest.get("/rest/programs/" + id + "/plans").body().contains(b + ",\"title\":\"P\",\"readOnly\":false,\"programId\""));
        // Plan c, not yet in any program, is offered to bob as available, marked readOnly.
        assertTrue(PluginHost.as("bob").get("/views/data/AvailablePlansForProgramInformationProvider").body()
                .contains("{\"id\":" + c + ",\"title\":\"P\",\"readOnly\":true}"));

        // One update renames the program, adds plan c and removes plan a.
        assertEquals(204, rest.post("/rest/programs/" + id + "/update", "{\"title\":{\"value\":\"Relaunch\"},"
                + "\"plansSelected\":[" + c + "],\"plansUnselected\":[" + a + "]}").status());
        JsonObject page = page(id);
        assertEquals("Relaunch", page.get("title").getAsString());
        // The regular expression reduces each plan object to its id, so the check compares the ids
        // and their order, here b then c.
        assertEquals("[" + b + "," + c + "]", page.getAsJsonArray("plans").toString().replaceAll("\\{\"id\":(\\d+)[^}]*}", "$1"));

        assertEquals("{\"success\":true}", rest.delete("/rest/programs/" + id).body());
        // Deleting the program leaves its plans in place.
        assertEquals(200, rest.get("/rest/plans/" + c).status());
    }

    @Test
    void aProgramIsCalculatedPlanByPlan() throws Exception
    {
        long id = create(rest, "{\"plans\":[" + plan(false) + "]}");
        String program = "{\"programId\":" + id + "}";
        String job = rest.post("/rest/programs/calculate", program).json().getAsJsonObject().get("jobIds").toString();
        // Polls every 100 ms until the poll reply no longer reports isCalculating true.
        while (rest.post("/rest/programs/calculate/poll", program).body().contains("\"isCalculating\":true"))
        {
            Thread.sleep(100);
        }
        JsonObject plan = rest.post("/rest/backlog/programsolution", program).json().getAsJsonObject().getAsJsonObject("plans")
                .entrySet().iterator().next().getValue().getAsJsonObject();
        // The job ids from calculate match the calculationId in the single plan's result.
        assertEquals(job, "[" + plan.getAsJsonObject("calculationResult").get("calculationId") + "]");
        assertTrue(plan.getAsJsonArray("issues").size() > 0);
        // After calculation the program view reports progress 100.
        assertEquals(100, page(id).getAsJsonObject("calculationProgress").get("calculationProgress").getAsInt());
    }

    @Test
    void programsChangeAsPermissionsAndTheFlagAllow()
    {
        RestClient alice = PluginHost.as("alice");
        // A private plan created by the default client.
        String hidden = "{\"plansSelected\":[" + plan(true) + "]}";
        long id = create(alice, "{}");
        // alice created the program but cannot add the private plan to it or delete it; the
        // default client can add the plan.
        assertEquals(403, alice.post("/rest/programs/" + id + "/update", hidden).status());
        assertEquals(204, rest.post("/rest/programs/" + id + "/update", hidden).status());
        assertEquals(403, alice.delete("/rest/programs/" + id).status());

        long mine = create(rest, "{\"privateAccess\":true}");
        // A program with privateAccess is not listed for alice.
        assertFalse(alice.get("/rest/programs/list").body().contains("\"programId\":" + mine + ","));

        InMemoryFeatureService features = PluginHost.bean(InMemoryFeatureService.class);
        features.toggleFeature(new Feature(InMemoryFeatureService.PROGRAM_VIEW), false);
        try
        {
            // With the program view off, listing programs answers 500, while polling a calculation
            // still answers 200.
            assertEquals(500, rest.get("/rest/programs/list").status());
            assertEquals(200, rest.post("/rest/programs/calculate/poll", "{\"programId\":" + mine + "}").status());
        }
        finally
        {
            features.toggleFeature(new Feature(InMemoryFeatureService.PROGRAM_VIEW), true);
        }
    }

    private long plan(final boolean privateAccess)
    {
        // Creates a plan titled P over project 10000 with no teams, exclusions or extra
        // permissions and returns its planId.
        return rest.post("/rest/plans", "{\"title\":\"P\",\"planningUnit\":\"Days\",\"sources\":[{\"id\":1,\"type\":\"Project\","
                + "\"value\":\"10000\"}],\"excludedVersions\":[],\"excludedIssues\":[],\"teams\":[],\"privateAccess\":"
                + privateAccess + ",\"permissions\":[]}").json().getAsJsonObject().get("planId").getAsLong();
    }

    private static long create(final RestClient user, final String program)
    {
        return user.post("/rest/programs/", program).json().getAsJsonObject().get("id").getAsLong();
    }

    private JsonObject page(final long id)
    {
        return rest.get("/views/program?id=" + id).json().getAsJsonObject().getAsJsonObject("data").getAsJsonObject("ProgramInformationProvider");
    }
}
