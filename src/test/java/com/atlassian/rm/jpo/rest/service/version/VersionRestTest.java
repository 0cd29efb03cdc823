/*
 * Runs the release endpoints of the started plugin end to end over HTTP, each test on a new plan
 * made in createPlan, so data from earlier tests cannot get in the way. The post and versions
 * helpers put the plan and scenario ids first in every request body, and check or read the
 * answers. The cross-project test also calls the DefaultXProjectVersionService and
 * DefaultMergedXProjectVersionService beans directly from the host's context. Its REST checks then
 * show how those calls change the scenario and the committed state.
 */
package com.atlassian.rm.jpo.rest.service.version;

import com.atlassian.rm.jpo.core.scenario.data.DefaultScenario;
import com.atlassian.rm.jpo.core.xprojectversion.DefaultMergedXProjectVersionService;
import com.atlassian.rm.jpo.core.xprojectversion.DefaultXProjectVersionService;
import com.atlassian.rm.jpo.core.xprojectversion.merging.MergedXProjectVersion;
import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.RestClient.Answer;
import com.atlassian.rm.jpo.testing.TestPlans;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Releases are changed, ranked and committed in a scenario; cross-project releases group
 * releases of several projects.
 */
class VersionRestTest
{
    private long planId;
    private long scenarioId;
    /**
     * A JSON fragment without braces, for example 'planId':5,'scenarioId':7, that post and
     * versions put first inside each request object, so every fragment passed to them must begin
     * with a comma.
     */
    private String ids;

    @BeforeEach
    void createPlan()
    {
        // The answer is the plan's default scenario: the plan id is its planId member and the
        // scenario id is its own id member.
        JsonObject scenario = TestPlans.createPlan("Releases");
        planId = TestPlans.planId(scenario);
        scenarioId = TestPlans.scenarioId(scenario);
        ids = "'planId':" + planId + ",'scenarioId':" + scenarioId;
    }

    /**
     * Fails the test unless the status is 200, with the status and body as the message. Returns
     * the parsed body when it is a JSON object and null otherwise (for example an array), so
     * callers that chain get(...) expect an object answer.
     */
    private JsonObject post(String path, String json)
    {
        // Every single quote becomes a double quote so that the tests can write JSON inline, which
        // means a value holding an apostrophe would turn into a stray quote.
        Answer answer = PluginHost.rest().post("/rest/" + path, ("{" + ids + json + "}").replace('\'', '"'));
        assertEquals(200, answer.status(), answer.toString());
        return answer.json().isJsonObject() ? answer.json().getAsJsonObject() : null;
    }

    /**
     * Takes ids already quoted and comma-separated, such as '10101','10102', and maps each
     * returned release by its id. The status is not checked, and a release returned twice keeps
     * the last copy.
     */
    private Map<String, JsonObject> versions(String keys)
    {
        Map<String, JsonObject> versions = new HashMap<>();
        for (JsonElement version : PluginHost.rest().post("/rest/versions/get",
                ("{" + ids + ",'ids':[" + keys + "]}").replace('\'', '"')).json().getAsJsonArray())
        {
            versions.put(version.getAsJsonObject().get("id").getAsString(), version.getAsJsonObject());
        }
        return versions;
    }

    /**
     * values names the section to read, values for the scenario's state or originals for the
     * committed one. The result is null only when the field object has no value member, and a
     * missing section or field throws.
     */
    private static String value(JsonObject version, String values, String field)
    {
        JsonElement value = version.getAsJsonObject(values).getAsJsonObject(field).get("value");
        return value == null ? null : value.getAsString();
    }

    @Test
    void releasesAreAddedChangedRankedDeletedRevertedAndCommittedToJira()
    {
        // Adds a release to project 10000 (the seed's DEMO) with a title and start and end in
        // epoch milliseconds, and keeps the scenario key that the answer gives it.
        String key = post("versions/add", ",'projectId':10000,'description':{'title':{'value':'Next'},"
                + "'start':{'value':1735689600000},'end':{'value':1738368000000}}").get("itemKey").getAsString();
        // Changes only the end of the existing release 10101. Fields left out of the description
        // stay as they were.
        post("versions/update", ",'itemKeys':['10101'],'description':{'end':{'value':1740000000000}}");
        // batchUpdate takes a list of key sets, each with its own description, and here sets the
        // new release's end to a later value than the one it was added with.
        post("versions/batchUpdate", ",'updates':[{'itemKeys':['" + key + "'],'description':{'end':{'value':1750000000000}}}]");
        post("versions/rank", ",'operations':[{'itemKeys':['" + key + "'],'operation':'FIRST'}]");
        // Deleting in a scenario marks the release rather than removing it, which is why four
        // releases come back below.
        post("versions/delete", ",'itemKeys':['10102']");

        Map<String, JsonObject> versions = versions("'10100','10101','10102','" + key + "'");
        assertEquals(4, versions.size());
        assertEquals("1740000000000", value(versions.get("10101"), "values", "end"));
        assertEquals("1750000000000", value(versions.get(key), "values", "end"));
        assertEquals("DELETED", versions.get("10102").get("scenarioType").getAsString());
        String first = versions.get(key).get("orderKey").getAsString();
        // Order keys are compared as strings, so ranking FIRST must give the new release a key
        // that sorts before the key of 10100.
        assertTrue(first.compareTo(versions.get("10100").get("orderKey").getAsString()) < 0, versions.toString());

        // Revert drops the scenario changes of both releases, the end change and the deletion. A
        // release with no scenario change has no scenarioType member at all.
        post("versions/revert", ",'itemKeys':['10101','10102']");
        versions = versions("'10101','10102'");
        assertFalse(versions.get("10101").has("scenarioType"));
        assertFalse(versions.get("10102").has("scenarioType"));

        // Commit writes the scenario release to Jira, and the answer's itemKey is the id Jira gave
        // it, which is not the scenario key.
        JsonObject commit = post("versions/commit", ",'itemKey':'" + key + "'");
        assertTrue(commit.get("success").getAsBoolean(), commit.toString());
        String id = commit.get("itemKey").getAsString();
        // Asked without planId and scenarioId, versions/get answers with the committed release, so
        // the title is read from originals.
        JsonObject inJira = PluginHost.rest().post("/rest/versions/get", "{\"ids\":[\"" + id + "\"]}").json()
                .getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Next", value(inJira, "originals", "title"));
        assertEquals(10000, inJira.get("projectId").getAsLong());

        // Deleting a committed release and committing that deletion removes it, so asking for its
        // id then gives an empty array.
        post("versions/delete", ",'itemKeys':['" + id + "']");
        assertTrue(post("versions/commit", ",'itemKey':'" + id + "'").get("success").getAsBoolean());
        assertEquals(0, PluginHost.rest().post("/rest/versions/get", "{\"ids\":[\"" + id + "\"]}").json().getAsJsonArray().size());
    }

    @Test
    void aCrossProjectReleaseGroupsReleasesOfTwoProjectsInTheScenario() throws Exception
    {
        DefaultXProjectVersionService service = PluginHost.bean(DefaultXProjectVersionService.class);
        // The cross-project release is created through the service bean, not over REST, and the
        // rest of the test uses its numeric id.
        long xpv = service.create(planId, "Spring launch");
        // Both releases are linked in the scenario by setting crossProjectVersion to the id as a
        // string, which is also how the answers carry it back.
        post("versions/update", ",'itemKeys':['10101','10110'],'description':{'crossProjectVersion':{'value':'" + xpv + "'}}");
        Map<String, JsonObject> versions = versions("'10101','10110'");
        assertEquals(String.valueOf(xpv), value(versions.get("10101"), "values", "crossProjectVersion"));
        assertEquals(String.valueOf(xpv), value(versions.get("10110"), "values", "crossProjectVersion"));

        DefaultMergedXProjectVersionService merged = PluginHost.bean(DefaultMergedXProjectVersionService.class);
        // The merged view for the scenario holds the one cross-project release, keyed by its id as
        // a string and titled as created.
        List<MergedXProjectVersion> inScenario = merged.getMergedXProjectVersions(new DefaultScenario(scenarioId, planId));
        assertEquals(1, inScenario.size());
        assertEquals(String.valueOf(xpv), inScenario.get(0).getItemKey());
        assertEquals(Optional.of("Spring launch"), inScenario.get(0).getValues().getTitle().getValue());

        // Only 10110 is committed, so only its originals carry the link, while 10101 keeps the
        // link just as a scenario value.
        assertTrue(post("versions/commit", ",'itemKey':'10110'").get("success").getAsBoolean());
        assertEquals(String.valueOf(xpv), value(versions("'10110'").get("10110"), "originals", "crossProjectVersion"));

        // Deleting the cross-project release through the service also clears the committed link of
        // 10110 and the scenario link of 10101. Committing 10101 afterwards leaves its originals
        // without a link too.
        assertTrue(service.delete(xpv));
        assertFalse(service.get(xpv).isPresent());
        assertTrue(merged.getMergedXProjectVersions(new DefaultScenario(scenarioId, planId)).isEmpty());
        assertEquals(null, value(versions("'10110'").get("10110"), "originals", "crossProjectVersion"),
                "the plan's link to the deleted cross-project release goes with it");
        assertEquals(null, value(versions("'10101'").get("10101"), "values", "crossProjectVersion"),
                "the scenario's releases no longer name the deleted cross-project release");
        post("versions/commit", ",'itemKey':'10101'");
        assertEquals(null, value(versions("'10101'").get("10101"), "originals", "crossProjectVersion"));
    }

    @Test
    void releasesWithoutProjectOrNameOrWithAnUncommittedCrossProjectReleaseAreRefused()
    {
        // Sent through the raw client because post would fail on any status but 200. Without a
        // projectId the add is refused with 400.
        assertEquals(400, PluginHost.rest().post("/rest/versions/add",
                ("{" + ids + ",'description':{'title':{'value':'X'}}}").replace('\'', '"')).status());
        // A release without a title is accepted into the scenario, and only its commit fails. That
        // failure comes back with status 200 and an error member, since post asserts 200.
        String untitled = post("versions/add", ",'projectId':10000,'description':{}").get("itemKey").getAsString();
        assertEquals("VALIDATION_FAILED", post("versions/commit", ",'itemKey':'" + untitled + "'").get("error").getAsString());
        // SCEN-1 is not the id of a committed cross-project release, so the commit is refused with
        // UNCOMMITTED_FOREIGN_KEY.
        String linked = post("versions/add", ",'projectId':10000,'description':{'title':{'value':'L'},"
                + "'crossProjectVersion':{'value':'SCEN-1'}}").get("itemKey").getAsString();
        assertEquals("UNCOMMITTED_FOREIGN_KEY", post("versions/commit", ",'itemKey':'" + linked + "'").get("error").getAsString());

        // A rank whose anchor does not exist still answers 200 and reports the failure per
        // operation under failures.
        JsonObject rank = post("versions/rank", ",'operations':[{'itemKeys':['10100'],'operation':'AFTER','anchor':'999999'}]");
        assertTrue(rank.getAsJsonObject("failures").toString().contains("ANCHOR_NOT_FOUND"), rank.toString());
    }
}
