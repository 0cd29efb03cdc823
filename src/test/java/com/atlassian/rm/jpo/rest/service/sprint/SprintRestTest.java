/*
 * Tests board sprints changed within a scenario and committed back to the board. Committed sprint
 * changes are seen from another plan, so they reach beyond the plan that made them. For that
 * reason the commit test restores the sprint's title and end date in a finally block. The commit
 * helper posts an update and then a commit, and requires success. Both the test that commits and
 * the one checking refusals share one ids field that the helpers read.
 */
package com.atlassian.rm.jpo.rest.service.sprint;

import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.RestClient.Answer;
import com.atlassian.rm.jpo.testing.TestPlans;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Board sprints are changed in a scenario and committed to the board.
 */
class SprintRestTest
{
    /**
     * Reassigned within a test to switch every helper to another plan; createPlan restores the
     * plan's own ids.
     */
    private String ids;

    @BeforeEach
    void createPlan()
    {
        JsonObject scenario = TestPlans.createPlan("Sprints");
        ids = "'planId':" + TestPlans.planId(scenario) + ",'scenarioId':" + TestPlans.scenarioId(scenario);
    }

    private Answer post(String path, String json)
    {
        return PluginHost.rest().post("/rest/" + path, ("{" + ids + json + "}").replace('\'', '"'));
    }

    private JsonObject sprint(String id)
    {
        // Returns the first sprint the request answers; an unknown id gives an empty array and
        // this throws.
        return post("sprint/get", ",'itemKeys':['" + id + "']").json().getAsJsonArray().get(0).getAsJsonObject();
    }

    private void commit(String id, String description)
    {
        // An update with an empty description answers 400, so callers always pass at least one
        // field.
        post("sprint/update", ",'itemKeys':['" + id + "'],'description':{" + description + "}");
        JsonObject commit = post("sprints/commit", ",'itemKey':'" + id + "'").json().getAsJsonObject();
        assertTrue(commit.get("success").getAsBoolean(), commit.toString());
    }

    @Test
    void sprintDatesChangeInTheScenarioAndAreCommittedToTheBoardWithTitles()
    {
        // Of the three keys asked for, only one sprint comes back; unknown keys are dropped from
        // the answer instead of failing the request.
        JsonArray known = post("sprint/get", ",'itemKeys':['3','99','x']").json().getAsJsonArray();
        assertEquals(1, known.size());
        long end = known.get(0).getAsJsonObject().get("endDate").getAsLong();
        assertEquals(204, post("sprint/update", ",'itemKeys':['3'],'description':{'endDate':{'value':1716000000000}}").status());
        assertEquals(1716000000000L, sprint("3").get("endDate").getAsLong());
        // Revert brings back the end date read before the update.
        assertEquals(204, post("sprint/revert", ",'itemKeys':['3']").status());
        assertEquals(end, sprint("3").get("endDate").getAsLong());

        JsonObject before = sprint("4");
        commit("4", "'title':{'value':'Renamed'},'endDate':{'value':1717000000000}");
        // The committed rename reaches the board itself, so the finally must undo it even when the
        // checks fail.
        try
        {
            JsonObject other = TestPlans.createPlan("Other");
            // Switches ids to the new plan, so sprint reads the board sprint through that plan's
            // scenario.
            ids = "'planId':" + TestPlans.planId(other) + ",'scenarioId':" + TestPlans.scenarioId(other);
            assertEquals("Renamed", sprint("4").get("title").getAsString(), "another plan sees the board's sprint");
            assertEquals(1717000000000L, sprint("4").get("endDate").getAsLong());
        }
        finally
        {
            // Restores this test's own plan ids, so the restoring commit runs in the original
            // plan's scenario.
            createPlan();
            // before.get("endDate") is inserted as raw JSON text, so the number goes back
            // unchanged.
            commit("4", "'title':{'value':'" + before.get("title").getAsString() + "'},'endDate':{'value':" + before.get("endDate") + "}");
        }
    }

    @Test
    void emptyChangesUnknownSprintsAndViewersAreRefused()
    {
        assertEquals(400, post("sprint/update", ",'itemKeys':['3']").status());
        // Another user is refused with 403, even with an empty description.
        assertEquals(403, PluginHost.as("bob").post("/rest/sprint/update",
                ("{" + ids + ",'itemKeys':['3'],'description':{}}").replace('\'', '"')).status());
        // The update of unknown sprint 99 is posted without a check on its status; its commit then
        // reports no success.
        post("sprint/update", ",'itemKeys':['99'],'description':{'title':{'value':'Ghost'}}");
        JsonObject commit = post("sprints/commit", ",'itemKey':'99'").json().getAsJsonObject();
        assertFalse(commit.get("success").getAsBoolean(), commit.toString());
    }
}
