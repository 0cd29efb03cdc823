/*
 * Drives the scenario issue endpoints against a newly created plan and checks the uncommitted
 * change summary and the commit review. Every request body begins with the plan and scenario ids
 * kept in the scenario field, so plan must run before send or post. send appends the extra fields
 * and closes the object, and post also requires status 200 and parses the body. The first test
 * builds a mix of add, update, batch update, delete and revert and compares the summary. The
 * second shows that a deleted added issue leaves no trace and that malformed or unauthorised edits
 * are refused.
 */
package com.atlassian.rm.jpo.rest.service.scenario;

import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.RestClient.Answer;
import com.atlassian.rm.jpo.testing.TestPlans;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The issues of a scenario are added, changed, deleted and reverted, and the
 * review lists exactly those changes.
 */
class ScenarioIssueRestTest
{
    /**
     * An open JSON prefix holding planId and scenarioId with no closing brace, which send
     * completes.
     */
    private String scenario;

    @Test
    void editsOfIssuesAreListedForReview()
    {
        plan();
        String added = post("addIssue", "\"description\":{\"summary\":{\"value\":\"Gift cards\"},"
                + "\"project\":{\"value\":10000},\"type\":{\"value\":10001}}").get("itemKey").getAsString();
        assertTrue(added.startsWith("SCEN-"), added);
        post("updateIssues", "\"itemKeys\":[\"10405\"],\"description\":{\"summary\":{\"value\":\"Rounding\"},"
                + "\"timeEstimate\":{\"value\":7200},\"team\":{\"value\":\"2\"},\"versionId\":{\"value\":\"10102\"}}");
        post("batchUpdateIssues", "\"updates\":[{\"itemKeys\":[\"10406\"],\"description\":{\"storyPoints\":{\"value\":5}}},"
                + "{\"itemKeys\":[\"10403\",\"10404\"],\"description\":{\"labels\":{\"value\":[\"later\"]}}}]");
        post("deleteIssues", "\"itemKeys\":[\"10401\"]");
        // Reverting 10406 undoes its story point change, so it drops out of the UPDATED list
        // checked below.
        post("revertIssues", "\"itemKeys\":[\"10406\"]");

        // 10405 comes from updateIssues, and 10403 and 10404 come from the batch, listed in
        // ascending order. 10406 is absent after its revert.
        String expected = "{\"ADDED\":[\"" + added + "\"],\"UPDATED\":[\"10403\",\"10404\",\"10405\"],\"DELETED\":[\"10401\"]}";
        JsonObject uncommitted = post("uncommitted", "");
        // Five changes: one added, three updated and one deleted.
        assertEquals(5, uncommitted.get("count").getAsInt());
        assertEquals(expected, uncommitted.getAsJsonObject("change").getAsJsonObject("items").get("Issue").toString());

        JsonObject review = post("commit", "");
        // The review holds one collector entry per changed issue, again five.
        assertEquals(5, review.getAsJsonObject("metaData").getAsJsonObject("ScenarioIssueChangeCollector").size());
        JsonObject renamed = review.getAsJsonArray("issues").asList().stream().map(i -> i.getAsJsonObject())
                .filter(i -> i.get("id").getAsString().equals("10405")).findFirst().get().getAsJsonObject("values");
        assertEquals("Rounding", renamed.getAsJsonObject("summary").get("value").getAsString());
        assertEquals("2", renamed.getAsJsonObject("team").get("value").getAsString());
        // The versionId given in the update appears as a one-element fixVersions list.
        assertEquals("[\"10102\"]", renamed.getAsJsonObject("fixVersions").get("value").toString());
    }

    @Test
    void addedIssuesLeaveWithoutTraceAndBadEditsAreRefused()
    {
        plan();
        String added = post("addIssue", "\"description\":{\"summary\":{\"value\":\"Gone\"},\"project\":{\"value\":10000},"
                + "\"type\":{\"value\":10001}}").get("itemKey").getAsString();
        // Deleting an issue that exists only in the scenario removes it entirely, so ADDED is
        // empty below, while 10401 is listed as DELETED.
        post("deleteIssues", "\"itemKeys\":[\"" + added + "\",\"10401\"]");
        JsonObject skipped = post("updateIssues", "\"itemKeys\":[\"10401\"],\"description\":{\"summary\":{\"value\":\"x\"}}");
        // Updating an already deleted issue still answers 200, but it reports no change counts.
        assertEquals("{}", skipped.getAsJsonObject("change").get("counts").toString(), "a deleted issue is not updated");
        assertEquals("{\"ADDED\":[],\"UPDATED\":[],\"DELETED\":[\"10401\"]}",
                post("uncommitted", "").getAsJsonObject("change").getAsJsonObject("items").get("Issue").toString());

        // An empty description and a missing description are both rejected with 400.
        assertEquals(400, send("addIssue", "\"description\":{}").status());
        assertEquals(400, send("addIssue", "").status());
        // An unknown scenario key in updateIssues yields 500 rather than a client error.
        assertEquals(500, send("updateIssues", "\"itemKeys\":[\"SCEN-none\"],\"description\":{\"summary\":{\"value\":\"x\"}}").status());
        // The body is built by hand because send always posts as the default user.
        assertEquals(403, PluginHost.as("bob").post("/rest/scenarios/deleteIssues", scenario + ",\"itemKeys\":[\"10400\"]}").status());
    }

    private void plan()
    {
        JsonObject created = TestPlans.createPlan("Edited plan");
        scenario = "{\"planId\":" + TestPlans.planId(created) + ",\"scenarioId\":" + TestPlans.scenarioId(created);
    }

    private Answer send(final String path, final String fields)
    {
        // An empty fields string only closes the object, giving {"planId":p,"scenarioId":s};
        // otherwise a comma joins the prefix and the fields.
        return PluginHost.rest().post("/rest/scenarios/" + path, scenario + (fields.isEmpty() ? "}" : "," + fields + "}"));
    }

    private JsonObject post(final String path, final String fields)
    {
        Answer answer = send(path, fields);
        assertEquals(200, answer.status(), answer.toString());
        return answer.json().getAsJsonObject();
    }
}
