/*
 * Tests the skill REST endpoints within one scenario. A fresh plan is created before each test,
 * and the helpers wrap every request in that plan's ids. A skill is first changed as a scenario
 * item with a scenarioType. It then becomes a plan skill with a new id once committed. From there
 * it can be changed, reverted, deleted and committed again. The second test shows that a skill
 * pointing at a stage can only be committed after the stage itself is committed.
 */
package com.atlassian.rm.jpo.rest.service.skill;

import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.RestClient.Answer;
import com.atlassian.rm.jpo.testing.TestPlans;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Skills are added, changed and deleted in a scenario and committed to the plan.
 */
class SkillRestTest
{
    /**
     * Set by createPlan before each test; every helper prefixes it to the request body.
     */
    private String ids;

    @BeforeEach
    void createPlan()
    {
        JsonObject scenario = TestPlans.createPlan("Skills");
        ids = "'planId':" + TestPlans.planId(scenario) + ",'scenarioId':" + TestPlans.scenarioId(scenario);
    }

    private Answer post(String path, String json)
    {
        // Single quotes in ids and json become double quotes, so request values must not contain
        // one themselves.
        return PluginHost.rest().post("/rest/" + path, ("{" + ids + json + "}").replace('\'', '"'));
    }

    private JsonObject object(String path, String json)
    {
        return post(path, json).json().getAsJsonObject();
    }

    private JsonObject skill(String key)
    {
        // Asks for one item key and returns the first element; an unknown key leaves the array
        // empty and this throws.
        return post("skill/get", ",'itemKeys':['" + key + "']").json().getAsJsonArray().get(0).getAsJsonObject();
    }

    @Test
    void aNewSkillIsCommittedThenChangedRevertedAndDeleted()
    {
        String key = object("skill/addNew", ",'description':{'title':{'value':'Kotlin'},'weight':{'value':1.5}}")
                .get("itemKey").getAsString();
        // Changing a skill that is not yet committed keeps its scenarioType ADDED instead of
        // turning it into UPDATED.
        post("skill/update", ",'itemKeys':['" + key + "'],'description':{'title':{'value':'Kotlin 2'}}");
        assertEquals("ADDED", skill(key).get("scenarioType").getAsString());

        JsonObject commit = object("skills/commit", ",'itemKey':'" + key + "'");
        assertTrue(commit.get("success").getAsBoolean(), commit.toString());
        // The commit returns the stored skill's id, and all later calls must use it rather than
        // the scenario key.
        String id = commit.get("itemKey").getAsString();
        JsonObject stored = skill(id);
        // The absence of scenarioType marks a skill with no pending change; originals holds the
        // committed values, here including the title changed before the commit.
        assertFalse(stored.has("scenarioType"));
        assertEquals("Kotlin 2", stored.getAsJsonObject("originals").get("title").getAsString());
        assertEquals(1.5, stored.getAsJsonObject("originals").get("weight").getAsDouble());

        post("skill/update", ",'itemKeys':['" + id + "'],'description':{'weight':{'value':3}}");
        assertEquals(3.0, skill(id).getAsJsonObject("values").get("weight").getAsDouble());
        post("skill/revert", ",'itemKeys':['" + id + "']");
        assertFalse(skill(id).has("scenarioType"));
        post("skill/delete", ",'itemKeys':['" + id + "']");
        assertEquals("DELETED", skill(id).get("scenarioType").getAsString());
        // Committing a deletion removes the skill, so a get with no item keys then lists nothing.
        assertTrue(object("skills/commit", ",'itemKey':'" + id + "'").get("success").getAsBoolean());
        assertEquals(0, post("skill/get", "").json().getAsJsonArray().size(), "the skill left the plan");
    }

    @Test
    void skillsJoinTheirStageOnlyOnceTheStageIsCommitted()
    {
        String stage = object("stage/add", ",'description':{'title':{'value':'Stage'}}").get("itemKey").getAsString();
        String key = object("skill/addNew", ",'description':{'title':{'value':'S'},'stage':{'value':'" + stage + "'}}")
                .get("itemKey").getAsString();
        // The skill refers to a stage that is still only in the scenario, so its commit fails with
        // UNCOMMITTED_FOREIGN_KEY.
        JsonObject early = object("skills/commit", ",'itemKey':'" + key + "'");
        assertEquals("UNCOMMITTED_FOREIGN_KEY", early.get("error").getAsString(), early.toString());

        String stageId = object("stages/commit", ",'itemKey':'" + stage + "'").get("itemKey").getAsString();
        // addShared brings the existing plan skill 3 into the scenario with a changed stage; it
        // keeps key 3 and counts as UPDATED, not ADDED.
        assertEquals("3", object("skill/addShared", ",'skillId':3,'description':{'stage':{'value':'" + stageId + "'}}")
                .get("itemKey").getAsString());
        assertEquals("UPDATED", skill("3").get("scenarioType").getAsString());
        // Until the skill's commit, originals has no stage, because the committed skill has none.
        assertFalse(skill("3").getAsJsonObject("originals").has("stage"));
        assertTrue(object("skills/commit", ",'itemKey':'3'").get("success").getAsBoolean());
        assertEquals(stageId, skill("3").getAsJsonObject("originals").get("stage").getAsString());

        // An unknown skill id answers 404, and a new skill with no title answers 400.
        assertEquals(404, post("skill/addShared", ",'skillId':999999").status());
        assertEquals(400, post("skill/addNew", ",'description':{'weight':{'value':1}}").status());
    }
}
