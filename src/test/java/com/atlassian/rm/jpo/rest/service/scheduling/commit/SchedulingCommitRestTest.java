/*
 * Commits a finished scheduling calculation into its scenario and checks the result. The tests
 * start the calculation through the helpers of SchedulingRestTest. They post the commit, which
 * answers with a task id, and poll that task until it is done. They then read the backlog without
 * the calculation, to confirm that the planned team and dates now stand in the issue's own values.
 * A second test checks the refusals: a stale calculation, a user without edit rights, and an
 * unknown task.
 */
package com.atlassian.rm.jpo.rest.service.scheduling.commit;

import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.TestPlans;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

import static com.atlassian.rm.jpo.rest.service.scheduling.SchedulingRestTest.ids;
import static com.atlassian.rm.jpo.rest.service.scheduling.SchedulingRestTest.post;
import static com.atlassian.rm.jpo.rest.service.scheduling.SchedulingRestTest.schedule;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A finished calculation is committed to its scenario; its teams and dates then stand in
 * the scenario's issues.
 */
class SchedulingCommitRestTest
{
    @Test
    void theCommittedScheduleStandsInTheScenariosIssues() throws Exception
    {
        String ids = ids(TestPlans.createPlan("Committed plan", "[{\"id\":1,\"type\":\"Project\",\"value\":\"10000\"}]",
                "[{\"title\":\"Night\",\"schedulingMode\":\"Kanban\",\"weeklyHours\":40}]"));
        // overwriteTeams is spliced into calculationConfiguration, and the calculationId of the
        // final state identifies the run to commit.
        long calculation = schedule(ids, ",'overwriteTeams':true").get("calculationId").getAsLong();
        // A snapshot of 10406's planned assignment taken before the commit, to compare later with
        // the values the commit writes.
        JsonObject planned = issue(post(ids, "backlog", ""), "10406").getAsJsonArray("assignments").get(0).getAsJsonObject();

        String task = post(ids, "scheduling/commit", ",'calculationId':" + calculation).json().getAsJsonObject().get("id").getAsString();
        JsonObject state = PluginHost.rest().get("/rest/scheduling/commit/" + task).json().getAsJsonObject();
        // Polls the commit task at most 100 more times, 100 ms apart, until done is true; if it is
        // still unfinished, the assertion below fails on the result.
        for (int i = 0; i < 100 && !state.get("done").getAsBoolean(); i++)
        {
            Thread.sleep(100);
            state = PluginHost.rest().get("/rest/scheduling/commit/" + task).json().getAsJsonObject();
        }
        // The finished task's result is compared as the string "6".
        assertEquals("6", state.get("result").getAsString());
        // includeCalculation false makes the backlog leave out the calculation, so values shows
        // what the commit wrote into the scenario.
        JsonObject values = issue(post(ids, "backlog", ",'includeCalculation':false"), "10406").getAsJsonObject("values");
        assertEquals(planned.get("team"), values.getAsJsonObject("team").get("value"));
        assertEquals(planned.get("start"), values.getAsJsonObject("baselineStart").get("value"));
        assertEquals(planned.get("end"), values.getAsJsonObject("baselineEnd").get("value"));
    }

    @Test
    void onlyTheLatestCalculationIsCommittedByEditorsAndUnknownTasksAreNotFound() throws Exception
    {
        String ids = ids(TestPlans.createPlan("Recalculated plan"));
        long first = schedule(ids, "").get("calculationId").getAsLong();
        long latest = schedule(ids, "").get("calculationId").getAsLong();
        // Two calculations ran, so committing the first one is refused with 400; only the latest
        // calculationId is accepted.
        assertEquals(400, post(ids, "scheduling/commit", ",'calculationId':" + first).status());
        assertEquals(403, PluginHost.as("bob").post("/rest/scheduling/commit",
                ("{" + ids + ",'calculationId':" + latest + "}").replace('\'', '"')).status());
        // An unknown task id answers 404 on the status endpoint.
        assertEquals(404, PluginHost.rest().get("/rest/scheduling/commit/unknown").status());
    }

    private static JsonObject issue(final com.atlassian.rm.jpo.testing.RestClient.Answer backlog, final String id)
    {
        for (JsonElement issue : backlog.json().getAsJsonObject().getAsJsonArray("issues"))
        {
            if (issue.getAsJsonObject().get("id").getAsString().equals(id))
            {
                return issue.getAsJsonObject();
            }
        }
        throw new AssertionError(id + " is not in the backlog");
    }
}
