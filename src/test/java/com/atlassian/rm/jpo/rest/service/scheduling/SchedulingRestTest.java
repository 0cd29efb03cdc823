/*
 * Exercises the scheduling REST endpoints against a running plugin host. Each test creates a plan,
 * changes its scenario through posts, and starts a background calculation. It then polls the
 * calculation until it leaves RUNNING and reads the backlog to check each issue's team and day
 * range. The static helpers ids, post and schedule are also imported by the commit test, so their
 * request format is shared. Dependency settings are posted without plan ids and so hold beyond one
 * plan, which is why every test that sets them clears them again in a finally block.
 */
package com.atlassian.rm.jpo.rest.service.scheduling;

import com.atlassian.rm.jpo.core.scheduling.jobs.CalculationJobRegistry;
import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.RestClient.Answer;
import com.atlassian.rm.jpo.testing.TestPlans;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * A scenario is scheduled in the background and its backlog then shows each issue's team
 * and dates; calculations are cancelled and cleared.
 */
public class SchedulingRestTest
{
    /**
     * Epoch milliseconds sent as the calculation's startDate, and also the origin from which
     * assignments counts day offsets, so the two must stay the same value.
     */
    private static final long JUNE_3 = 1717372800000L;
    /**
     * Milliseconds in a day (24 × 60 × 60 × 1000); integer division by it drops the time of day,
     * so any instant inside the third day maps to index 2.
     */
    private static final long DAY = 86400000L;

    /**
     * The fragment uses single quotes that post turns into double quotes; plan 5 with scenario 7
     * gives 'planId':5,'scenarioId':7, and callers append further members starting with a comma.
     */
    public static String ids(final JsonObject scenario)
    {
        return "'planId':" + TestPlans.planId(scenario) + ",'scenarioId':" + TestPlans.scenarioId(scenario);
    }

    /**
     * Every single quote in ids and json becomes a double quote, so no value may contain a single
     * quote of its own; with empty ids, json must not begin with a comma, as in the
     * dependencySettings posts.
     */
    public static Answer post(final String ids, final String path, final String json)
    {
        return PluginHost.rest().post("/rest/" + path, ("{" + ids + json + "}").replace('\'', '"'));
    }

    /**
     * Calculates the scenario from Monday, June 3rd 2024 and answers the calculation's last state.
     */
    public static JsonObject schedule(final String ids, final String configuration) throws InterruptedException
    {
        // configuration is spliced inside calculationConfiguration right after startDate, so it
        // must be empty or begin with a comma; the post's answer is ignored and the outcome is
        // read by polling.
        post(ids, "scheduling", ",'calculationConfiguration':{'startDate':" + JUNE_3 + configuration + "}");
        return state(ids);
    }

    /**
     * Re-polls at most 100 times, 100 ms apart, for about ten seconds, while the status is
     * RUNNING; the last state is returned whatever its status, so a calculation still running then
     * reaches the caller's assertion as RUNNING instead of hanging the test.
     */
    private static JsonObject state(final String ids) throws InterruptedException
    {
        JsonObject state = post(ids, "scheduling/poll", "").json().getAsJsonObject();
        for (int i = 0; i < 100 && state.get("status").getAsString().equals("RUNNING"); i++)
        {
            Thread.sleep(100);
            state = post(ids, "scheduling/poll", "").json().getAsJsonObject();
        }
        return state;
    }

    @Test
    void scheduledIssuesFollowRankDependenciesEstimatesAndTeamCapacity() throws Exception
    {
        // The plan draws issues from one project and has two teams: the first refers to team 1
        // with Scrum scheduling, and the second is a new Kanban team with 20 weekly hours.
        JsonObject scenario = TestPlans.createPlan("Scheduled plan", "[{'id':1,'type':'Project','value':'10000'}]".replace('\'', '"'),
                "[{'teamId':1,'schedulingMode':'Scrum'},{'title':'Night','schedulingMode':'Kanban','weeklyHours':20}]".replace('\'', '"'));
        String ids = ids(scenario);
        // Index 1 is the second entry in the scenario's teams array, which here is the Kanban
        // team, as long as the teams come back in the order they were created.
        String kanban = team(scenario, 1);
        post(ids, "scenarios/updateIssues", ",'itemKeys':['10403','10404','10406'],'description':{'team':{'value':'" + kanban + "'}}");
        post(ids, "scenarios/updateIssues", ",'itemKeys':['10404','10405'],'description':{'timeEstimate':{'value':14400}}");
        // Runs after the earlier update, so 10405 ends on team 1 while 10403, 10404 and 10406 stay
        // on the Kanban team.
        post(ids, "scenarios/updateIssues", ",'itemKeys':['10405'],'description':{'team':{'value':'1'}}");
        // Blocks counts (10402 blocks 10404), Relates (10405 to 10402) does not.
        post("", "dependencySettings", "'dependencyIssueLinkTypes':[{'issueLinkTypeId':10000}]");
        // The finally clears the setting even when scheduling fails, so later tests do not inherit
        // the link type.
        try
        {
            assertEquals("FINISHED", schedule(ids, "").get("status").getAsString());
        }
        finally
        {
            post("", "dependencySettings", "'dependencyIssueLinkTypes':[]");
        }
        Map<String, String> assignments = assignments(ids);
        // Half a day of work a day: 10403 (half a day) first, then 10404 after its blocker 10402
        // although it ranks higher, then 10406 (two days) across the weekend; 10405 takes a sprint.
        assertEquals(kanban + " 0-1", assignments.get("10403"));
        assertEquals(kanban + " 0-1", assignments.get("10402"));
        assertEquals(kanban + " 1-2", assignments.get("10404"));
        assertEquals(kanban + " 2-8", assignments.get("10406"));
        assertEquals("1 0-14", assignments.get("10405"));
    }

    @Test
    void theScenariosDependenciesTakeThePlaceOfJirasLinks() throws Exception
    {
        JsonObject scenario = TestPlans.createPlan("Relinked plan", "[{'id':1,'type':'Project','value':'10001'}]".replace('\'', '"'),
                "[{'title':'Day','schedulingMode':'Kanban','weeklyHours':40}]".replace('\'', '"'));
        String ids = ids(scenario);
        post(ids, "scenarios/updateIssues", ",'itemKeys':['10409','10410'],'description':{'timeEstimate':{'value':28800},"
                + "'team':{'value':'" + team(scenario, 0) + "'}}");
        // Jira's 10409 blocks 10410 is deleted in the scenario, which adds 10410 blocks 10409.
        post(ids, "issuelink/delete", ",'itemKeys':['10500'],'issueLinkData':{'sourceItemKey':'10409','targetItemKey':'10410'}");
        post(ids, "issuelink/add", ",'sourceItemKey':'10410','targetItemKey':'10409','type':10000");
        post("", "dependencySettings", "'dependencyIssueLinkTypes':[{'issueLinkTypeId':10000}]");
        try
        {
            assertEquals("FINISHED", schedule(ids, "").get("status").getAsString());
        }
        finally
        {
            post("", "dependencySettings", "'dependencyIssueLinkTypes':[]");
        }
        Map<String, String> assignments = assignments(ids);
        // Only the day ranges are compared, since splitting on the space drops the team id;
        // joining both into one string shows both ranges in a failure, with 10410 expected on days
        // 0-1 and 10409 after it on 1-2.
        assertEquals("0-1 1-2", assignments.get("10410").split(" ")[1] + " " + assignments.get("10409").split(" ")[1]);
    }

    private static String team(final JsonObject scenario, final int index)
    {
        // Reads the plan info for this plan and scenario and returns the id of the team at index
        // as a string; an index past the end of the teams array throws.
        return PluginHost.rest().get("/rest/planinfo/" + TestPlans.planId(scenario) + "/scenario/" + TestPlans.scenarioId(scenario))
                .json().getAsJsonObject().getAsJsonArray("teams").get(index).getAsJsonObject().get("id").getAsString();
    }

    /**
     * Each scheduled issue's team and its first and last day counted from June 3rd.
     */
    private static Map<String, String> assignments(final String ids)
    {
        // Reads only each issue's first assignment, so any issue with an empty assignments array
        // makes this throw; use it only when every issue is scheduled. For an issue starting at
        // JUNE_3 + 2 × DAY and ending at JUNE_3 + 8 × DAY, the entry is "<team> 2-8", keyed by the
        // issue id.
        Map<String, String> assignments = new HashMap<>();
        for (JsonElement issue : post(ids, "backlog", "").json().getAsJsonObject().getAsJsonArray("issues"))
        {
            JsonObject assignment = issue.getAsJsonObject().getAsJsonArray("assignments").get(0).getAsJsonObject();
            assignments.put(issue.getAsJsonObject().get("id").getAsString(), assignment.get("team").getAsString() + " "
                    + (assignment.get("start").getAsLong() - JUNE_3) / DAY + "-" + (assignment.get("end").getAsLong() - JUNE_3) / DAY);
        }
        return assignments;
    }

    @Test
    void calculationsAreCancelledAndClearedAndIssuesWithoutTeamStayUnscheduled() throws Exception
    {
        String ids = ids(TestPlans.createPlan("Cancelled plan"));
        // The job submitted to the registry blocks until the latch opens, and the test relies on
        // it keeping the scheduling posted next in RUNNING until countDown.
        CountDownLatch held = new CountDownLatch(1);
        PluginHost.bean(CalculationJobRegistry.class).execute(() ->
        {
            try
            {
                held.await();
            }
            catch (InterruptedException e)
            {
                // Restores the interrupt flag that catching InterruptedException cleared, so the
                // running thread still sees the interruption.
                Thread.currentThread().interrupt();
            }
        });
        post(ids, "scheduling", "");
        assertEquals("RUNNING", post(ids, "scheduling/poll", "").json().getAsJsonObject().get("status").getAsString());
        assertEquals(204, post(ids, "scheduling/cancel", "").status());
        // The latch opens only after cancel is accepted, so the calculation can end only as
        // CANCELLED, never FINISHED.
        held.countDown();
        assertEquals("CANCELLED", state(ids).get("status").getAsString());
        assertFalse(post(ids, "backlog", "").json().getAsJsonObject().has("calculationResult"));

        assertEquals("FINISHED", schedule(ids, "").get("status").getAsString());
        // Index 2 is expected to be an issue without a team, so this depends on the order in which
        // the backlog lists issues.
        JsonObject issue = post(ids, "backlog", "").json().getAsJsonObject().getAsJsonArray("issues").get(2).getAsJsonObject();
        assertEquals("[]", issue.get("assignments").toString());
        assertEquals("[{\"type\":\"NO_TEAM\"}]", issue.get("annotations").toString());

        // The request is built by hand because post always goes through the default client;
        // another user is refused with 403.
        assertEquals(403, PluginHost.as("bob").post("/rest/scheduling/clear", ("{" + ids + "}").replace('\'', '"')).status());
        assertEquals(204, post(ids, "scheduling/clear", "").status());
        // After clearing, the status is NONE, so state returns at its first poll.
        assertEquals("NONE", state(ids).get("status").getAsString());
        assertNull(post(ids, "backlog", "").json().getAsJsonObject().get("calculationResult"));
        // A plan id that does not exist, sent without a scenarioId, is refused with 400.
        assertEquals(400, post("'planId':999999", "scheduling", "").status());
    }
}
