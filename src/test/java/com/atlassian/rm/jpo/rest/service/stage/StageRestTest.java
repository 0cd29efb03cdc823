/*
 * Tests stages within a scenario. Each test gets a fresh plan, and the helpers post with its ids
 * and pull out item keys or array elements. Stages are ranked, updated, committed (which gives a
 * stored id that keeps its rank), deleted and reverted. Stages can also be added or deleted
 * together with their skills, with the skills not listed handed to an alternate stage. The last
 * test checks the refusals: a blank title, a user without edit rights, a stale change sequence and
 * bad rank operations.
 */
package com.atlassian.rm.jpo.rest.service.stage;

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
 * Stages are added, ranked, changed and deleted in a scenario and committed to the plan.
 */
class StageRestTest
{
    private String ids;

    @BeforeEach
    void createPlan()
    {
        JsonObject scenario = TestPlans.createPlan("Stages");
        ids = "'planId':" + TestPlans.planId(scenario) + ",'scenarioId':" + TestPlans.scenarioId(scenario);
    }

    private Answer post(String path, String json)
    {
        return PluginHost.rest().post("/rest/" + path, ("{" + ids + json + "}").replace('\'', '"'));
    }

    private String key(String path, String json)
    {
        // Returns the itemKey of the answer; requests that fail without that member throw here.
        return post(path, json).json().getAsJsonObject().get("itemKey").getAsString();
    }

    private String add(String title)
    {
        return key("stage/add", ",'description':{'title':{'value':'" + title + "'}}");
    }

    private JsonObject get(String path, int index)
    {
        // Posts with no extra fields, so the answer lists every stage or skill; index follows the
        // server's ordering.
        return post(path, "").json().getAsJsonArray().get(index).getAsJsonObject();
    }

    @Test
    void rankedStagesAreChangedCommittedDeletedAndReverted()
    {
        String design = add("Design");
        String build = add("Build");
        // Moving Build to FIRST puts it ahead of Design, which was added earlier.
        post("stages/rank", ",'operations':[{'itemKeys':['" + build + "'],'operation':'FIRST'}]");
        post("stage/update", ",'itemKeys':['" + design + "'],'description':{'weight':{'value':2}}");
        assertEquals(build, get("stage/get", 0).get("id").getAsString());
        // Design is now second, at index 1, and carries the weight 2 set by the update.
        assertEquals(2.0, get("stage/get", 1).getAsJsonObject("values").get("weight").getAsDouble());

        JsonObject commit = post("stages/commit", ",'itemKey':'" + build + "'").json().getAsJsonObject();
        assertTrue(commit.get("success").getAsBoolean(), commit.toString());
        String id = commit.get("itemKey").getAsString();
        JsonObject stored = get("stage/get", 0);
        assertEquals(id, stored.get("id").getAsString(), "the committed stage keeps its rank");
        assertEquals("Build", stored.getAsJsonObject("originals").get("title").getAsString());
        assertFalse(stored.has("scenarioType"));

        // Deleting a stage that was only added removes it outright, while the committed stage
        // stays listed as DELETED until the deletion is committed or reverted.
        post("stage/delete", ",'itemKeys':['" + id + "','" + design + "']");
        JsonArray stages = post("stage/get", "").json().getAsJsonArray();
        assertEquals(1, stages.size(), "an added stage goes for good");
        assertEquals("DELETED", stages.get(0).getAsJsonObject().get("scenarioType").getAsString());
        post("stage/revert", ",'itemKeys':['" + id + "']");
        assertFalse(get("stage/get", 0).has("scenarioType"));
    }

    @Test
    void stagesTakeTheirSkillsAlongOrHandThemToTheAlternate()
    {
        String first = add("First");
        String a = key("skill/addNew", ",'description':{'title':{'value':'A'},'stage':{'value':'" + first + "'}}");
        String b = key("skill/addNew", ",'description':{'title':{'value':'B'},'stage':{'value':'" + first + "'}}");
        // The new stage takes skills a and b with it, so their stage now points at second.
        String second = key("stage/addWithSkills", ",'description':{'title':{'value':'Second'}},'skills':['" + a + "','" + b + "']");
        assertEquals(second, get("skill/get", 1).getAsJsonObject("values").get("stage").getAsString());

        // Only skill a is named, so it goes with the deleted stage; b is not named and is handed
        // to the alternate stage first.
        post("stage/deleteWithSkills", ",'itemKeys':['" + second + "'],'skills':['" + a + "'],'alternate':'" + first + "'");
        JsonArray skills = post("skill/get", "").json().getAsJsonArray();
        assertEquals(1, skills.size());
        assertEquals(b, skills.get(0).getAsJsonObject().get("id").getAsString());
        assertEquals(first, skills.get(0).getAsJsonObject().getAsJsonObject("values").get("stage").getAsString());
        assertEquals(1, post("stage/get", "").json().getAsJsonArray().size());
    }

    @Test
    void untitledStagesViewersStaleCommitsAndBadRanksAreRefused()
    {
        // A title of a single space counts as untitled and answers 400.
        assertEquals(400, post("stage/add", ",'description':{'title':{'value':' '}}").status());
        assertEquals(403, PluginHost.as("bob").post("/rest/stage/add",
                ("{" + ids + ",'description':{'title':{'value':'B'}}}").replace('\'', '"')).status());

        String key = add("A");
        post("stage/update", ",'itemKeys':['" + key + "'],'description':{'color':{'value':'#000'}}");
        // A changeSequence of 1 for Stage no longer matches after the update, so the commit
        // answers 409.
        assertEquals(409, post("stages/commit", ",'itemKey':'" + key + "','changeSequence':{'Stage':1}").status());
        // UP is refused with 400 as a whole request.
        assertEquals(400, post("stages/rank", ",'operations':[{'itemKeys':['" + key + "'],'operation':'UP'}]").status());
        // An AFTER with an unknown anchor is accepted, and the failure is reported per stage in
        // the failures body.
        JsonObject rank = post("stages/rank", ",'operations':[{'itemKeys':['" + key + "'],'operation':'AFTER','anchor':'x'}]")
                .json().getAsJsonObject();
        assertTrue(rank.getAsJsonObject("failures").toString().contains("ANCHOR_NOT_FOUND"), rank.toString());
    }
}
