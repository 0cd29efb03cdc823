/*
 * Checks ranking and committing of scenario issues through the REST layer. plan creates a plan
 * over one project and stores the open body prefix that every helper extends. post requires 200
 * and parses the answer, and backlog reads issue ids in the order the backlog endpoint returns
 * them. One test moves issues with rank operations and checks the resulting order and how failures
 * are reported. The other adds an issue whose release exists only in the scenario, commits it in
 * two steps and then commits its deletion.
 */
package com.atlassian.rm.jpo.rest.service.scenario.issue;

import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.RestClient.Answer;
import com.atlassian.rm.jpo.testing.TestPlans;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Issues are ranked in a scenario, and their changes are committed to Jira one by one.
 */
class ScenarioIssueCommitRestTest
{
    private String scenario;

    @Test
    void theBacklogFollowsTheRanks()
    {
        plan("10000");
        backlog();
        // An empty failures object means the move was applied.
        assertEquals("{}", post("/issues/rank", rank("10406", "BEFORE", "10400")).get("failures").toString());
        post("/issues/rank", rank("10402", "LAST", null));
        List<String> order = backlog();
        // BEFORE places 10406 directly ahead of 10400, so its index is exactly one less.
        assertEquals(order.indexOf("10400") - 1, order.indexOf("10406"), order.toString());
        assertEquals("10402", order.get(order.size() - 1), order.toString());

        // An anchor not in the plan does not fail the request; it is reported per operation under
        // failures.
        JsonObject missing = post("/issues/rank", rank("10406", "AFTER", "99999")).getAsJsonObject("failures");
        assertTrue(missing.toString().contains("ANCHOR_NOT_FOUND"), missing.toString());
        // An unknown operation name rejects the whole request with 400.
        assertEquals(400, PluginHost.rest().post("/rest/issues/rank", scenario + rank("10406", "SIDEWAYS", null)).status());
    }

    @Test
    void committedIssuesAreCreatedAndChangedInJira()
    {
        plan("10001");
        String added = add("{\"summary\":{\"value\":\"Spans\"},\"project\":{\"value\":10001},\"type\":{\"value\":10001},"
                + "\"parent\":{\"value\":\"10408\"},\"versionId\":{\"value\":\"SCEN-release\"}}");
        JsonObject partial = commit(added);
        // The first commit creates the issue but leaves out the scenario-only release, so the
        // answer is marked partial.
        assertTrue(partial.get("partial").getAsBoolean(), "the release is not in Jira yet");
        String id = partial.get("itemKey").getAsString();
        // The leftover change stays uncommitted as an UPDATED entry under the id the commit
        // returned.
        assertEquals("[\"" + id + "\"]", post("/scenarios/uncommitted", "}").getAsJsonObject("change")
                .getAsJsonObject("items").getAsJsonObject("Issue").get("UPDATED").toString());

        post("/scenarios/updateIssues", ",\"itemKeys\":[\"" + id + "\"],\"description\":{\"summary\":{\"value\":\"Spans v2\"},"
                + "\"versionId\":{\"value\":\"10110\"}}}");
        // Committing with changeSequence Issue 1 after the further update is answered with 409.
        assertEquals(409, PluginHost.rest().post("/rest/issues/commit", scenario + ",\"itemKey\":\"" + id
                + "\",\"changeSequence\":{\"Issue\":1}}").status());
        // Once the release is an existing version, the commit is complete and no uncommitted
        // changes remain.
        assertFalse(commit(id).get("partial").getAsBoolean());
        assertEquals(0, post("/scenarios/uncommitted", "}").get("count").getAsInt());
        JsonObject committed = issue(id);
        JsonObject values = committed.getAsJsonObject("values");
        assertEquals("Spans v2", values.getAsJsonObject("summary").get("value").getAsString());
        assertEquals("10408", values.getAsJsonObject("parent").get("value").getAsString());
        assertEquals("[\"10110\"]", values.getAsJsonObject("fixVersions").get("value").toString());
        // originals is empty after the full commit.
        assertEquals("{}", committed.get("originals").toString());

        // An unknown key still answers 200, carrying the error in the body.
        assertEquals("ENTITY_NOT_FOUND", commit("SCEN-none").get("error").getAsString());
        post("/scenarios/deleteIssues", ",\"itemKeys\":[\"" + id + "\"]}");
        commit(id);
        assertFalse(backlog().contains(id), "a committed deletion takes the issue out of the plan");
    }

    private void plan(final String projectId)
    {
        // The plan's source list holds a single project entry; the last argument is an empty list.
        JsonObject created = TestPlans.createPlan("Ranked plan", "[{\"id\":1,\"type\":\"Project\",\"value\":\"" + projectId + "\"}]", "[]");
        scenario = "{\"planId\":" + TestPlans.planId(created) + ",\"scenarioId\":" + TestPlans.scenarioId(created);
    }

    private static String rank(final String itemKey, final String operation, final String anchor)
    {
        // A null anchor omits the field; rank("10402","LAST",null) gives
        // ,"operations":[{"itemKeys":["10402"],"operation":"LAST"}]}.
        return ",\"operations\":[{\"itemKeys\":[\"" + itemKey + "\"],\"operation\":\"" + operation + "\""
                + (anchor == null ? "" : ",\"anchor\":\"" + anchor + "\"") + "}]}";
    }

    private String add(final String description)
    {
        return post("/scenarios/addIssue", ",\"description\":" + description + "}").get("itemKey").getAsString();
    }

    private JsonObject commit(final String itemKey)
    {
        return post("/issues/commit", ",\"itemKey\":\"" + itemKey + "\"}");
    }

    private List<JsonElement> issues()
    {
        return post("/backlog", "}").getAsJsonArray("issues").asList();
    }

    private List<String> backlog()
    {
        return issues().stream().map(i -> i.getAsJsonObject().get("id").getAsString()).collect(Collectors.toList());
    }

    private JsonObject issue(final String id)
    {
        // Throws NoSuchElementException when the id is not in the backlog.
        return issues().stream().map(JsonElement::getAsJsonObject).filter(i -> i.get("id").getAsString().equals(id))
                .findFirst().get();
    }

    private JsonObject post(final String path, final String rest)
    {
        Answer answer = PluginHost.rest().post("/rest" + path, scenario + rest);
        assertEquals(200, answer.status(), answer.toString());
        return answer.json().getAsJsonObject();
    }
}
