/*
 * Drives the scenario issue-link endpoints end to end. Before each test the dependency settings
 * name link types 10000 and 10002, and a fresh plan over project 10001 is created; its plan and
 * scenario ids are kept in an unclosed JSON prefix. After each test the dependency type list is
 * emptied again. The post helper appends fields and the closing brace, requires 200 and returns
 * the body, and links turns a get for one issue into a map keyed by item key. Tests add, update,
 * delete, revert and commit links and check how each change shows in the scenario.
 */
package com.atlassian.rm.jpo.rest.service.issuelinks;

import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.RestClient.Answer;
import com.atlassian.rm.jpo.testing.TestPlans;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The dependencies of a scenario are Jira's links of the dependency types merged with the
 * scenario's changes, and those changes are committed to Jira.
 */
class IssueLinkRestTest
{
    /**
     * Ends of the stored link 10500, sent with update and delete of a link that already exists
     * outside the scenario; the second test shows an update without them is answered with 500.
     */
    private static final String JIRA_LINK = ",\"issueLinkData\":{\"sourceItemKey\":\"10409\",\"targetItemKey\":\"10410\"}";

    /**
     * Request prefix holding planId and scenarioId but no closing brace, so every caller appends
     * fields starting with a comma and then a closing brace.
     */
    private String scenario;

    @BeforeEach
    void blocksAndDuplicatesAreDependencies()
    {
        assertEquals(204, PluginHost.rest().post("/rest/dependencySettings", "{\"dependencyIssueLinkTypes\":["
                + "{\"issueLinkTypeId\":10000},{\"issueLinkTypeId\":10002}]}").status());
        JsonObject created = TestPlans.createPlan("Linked plan", "[{\"id\":1,\"type\":\"Project\",\"value\":\"10001\"}]", "[]");
        scenario = "{\"planId\":" + TestPlans.planId(created) + ",\"scenarioId\":" + TestPlans.scenarioId(created);
    }

    @AfterEach
    void noLinkTypesAreDependencies()
    {
        PluginHost.rest().post("/rest/dependencySettings", "{\"dependencyIssueLinkTypes\":[]}");
    }

    @Test
    void linksAreChangedInTheScenarioAndCommitted()
    {
        // Link 10500 from 10409 to 10410 exists before any scenario change, so it carries no
        // scenarioType.
        JsonObject jira = links("10409").get("10500");
        assertFalse(jira.has("scenarioType"));
        assertEquals("10410", jira.get("targetItemKey").getAsString());

        // The added link gets a scenario item key, read here and used to address it until a commit
        // gives it a stored key.
        String added = post("add", ",\"sourceItemKey\":\"10408\",\"targetItemKey\":\"10409\",\"type\":10000")
                .get("itemKey").getAsString();
        post("update", ",\"itemKeys\":[\"10500\"],\"type\":{\"value\":10002}" + JIRA_LINK);
        Map<String, JsonObject> changed = links("10409");
        assertEquals("ADDED", changed.get(added).get("scenarioType").getAsString());
        // An update on a stored link shows the new type under values and the stored type 10000
        // under originals, so both can be shown side by side.
        assertEquals("{\"type\":{\"value\":10002}}", changed.get("10500").get("values").toString());
        assertEquals("{\"type\":{\"value\":10000}}", changed.get("10500").get("originals").toString());
        // Reverting drops the pending type change so the delete below starts from the stored link;
        // the second revert undoes that delete too, so only the added link is left to commit.
        post("revert", ",\"itemKeys\":[\"10500\"]");
        post("delete", ",\"itemKeys\":[\"10500\"]" + JIRA_LINK);
        assertEquals("DELETED", links("10409").get("10500").get("scenarioType").getAsString());
        post("revert", ",\"itemKeys\":[\"10500\"]");

        // Committing answers with the link's new key, which replaces the scenario item key;
        // afterwards the link reads as stored, with no scenarioType.
        Answer commit = PluginHost.rest().post("/rest/issuelinks/commit", scenario + ",\"itemKey\":\"" + added + "\"}");
        assertEquals(200, commit.status(), commit.toString());
        String linkId = commit.json().getAsJsonObject().get("itemKey").getAsString();
        assertFalse(links("10408").get(linkId).has("scenarioType"));

        // Deleting the committed link and committing that delete removes it entirely from the
        // links of 10408.
        post("delete", ",\"itemKeys\":[\"" + linkId + "\"],\"issueLinkData\":{\"sourceItemKey\":\"10408\",\"targetItemKey\":\"10409\"}");
        PluginHost.rest().post("/rest/issuelinks/commit", scenario + ",\"itemKey\":\"" + linkId + "\"}");
        assertFalse(links("10408").containsKey(linkId));
    }

    @Test
    void onlyDependencyLinksShowAndChangedJiraLinksNeedTheirEnds()
    {
        // Type 10001 is not among the dependency types set before the test, so this link must not
        // appear in the listing below.
        post("add", ",\"sourceItemKey\":\"10408\",\"targetItemKey\":\"10409\",\"type\":10001");
        // The target may be a key that names no stored issue yet; the add is still accepted and
        // the link is listed.
        String toAdded = post("add", ",\"sourceItemKey\":\"10409\",\"targetItemKey\":\"SCEN-later\",\"type\":10000")
                .get("itemKey").getAsString();
        Map<String, JsonObject> links = links("10409");
        // Only two links show for 10409: the added type 10000 link and stored link 10500; the type
        // 10001 link is filtered out.
        assertEquals(2, links.size(), links.toString());
        assertTrue(links.containsKey(toAdded) && links.containsKey("10500"));

        // Same update as in the first test but without issueLinkData, so the change to a stored
        // link cannot be made and is answered with 500.
        assertEquals(500, PluginHost.rest().post("/rest/issuelink/update", scenario
                + ",\"itemKeys\":[\"10500\"],\"type\":{\"value\":10002}}").status());
        // bob may not change the scenario's links, even with a valid body.
        assertEquals(403, PluginHost.as("bob").post("/rest/issuelink/add", scenario
                + ",\"sourceItemKey\":\"10408\",\"targetItemKey\":\"10409\",\"type\":10000}").status());
    }

    /**
     * Keys each link of the issue by its itemKey; Collectors.toMap throws if two links share a
     * key, which would also fail the test.
     */
    private Map<String, JsonObject> links(final String issueKey)
    {
        return post("get", ",\"issueKey\":\"" + issueKey + "\"").getAsJsonArray("issueLinks").asList().stream()
                .map(JsonElement::getAsJsonObject).collect(Collectors.toMap(l -> l.get("itemKey").getAsString(), l -> l));
    }

    private JsonObject post(final String path, final String fields)
    {
        Answer answer = PluginHost.rest().post("/rest/issuelink/" + path, scenario + fields + "}");
        assertEquals(200, answer.status(), answer.toString());
        return answer.json().getAsJsonObject();
    }
}
