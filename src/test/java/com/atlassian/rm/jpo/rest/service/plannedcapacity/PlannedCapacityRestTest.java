/*
 * Tests a team's planned capacity per iteration through the scenario endpoints. Each test starts
 * from a fresh plan, and post wraps every body with its plan and scenario ids. add creates a
 * capacity of 15 for iteration 11 and returns its item key, or the refusal status as text. commit
 * stores one item. capacities and capacity read the scenario's capacity list back from planinfo.
 * The second test adds and commits a team through ScenarioTeamService to show that a capacity
 * follows the team it names.
 */
package com.atlassian.rm.jpo.rest.service.plannedcapacity;

import com.atlassian.rm.jpo.core.scenario.common.data.DefaultBatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.data.DefaultScenario;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.team.ScenarioTeamService;
import com.atlassian.rm.jpo.core.scenario.team.data.DefaultScenarioTeamDescription;
import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.RestClient.Answer;
import com.atlassian.rm.jpo.testing.TestPlans;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A team's planned capacity per iteration is added, changed, reverted and deleted in a
 * scenario and committed with the plan.
 */
class PlannedCapacityRestTest
{
    /**
     * Set afresh before each test, so tests never share a plan or its capacities.
     */
    private long planId;
    private long scenarioId;

    @BeforeEach
    void createPlan()
    {
        JsonObject scenario = TestPlans.createPlan("Capacity");
        planId = TestPlans.planId(scenario);
        scenarioId = TestPlans.scenarioId(scenario);
    }

    private Answer post(String path, String json)
    {
        // Bodies are written with single quotes and turned into double quotes here, so no value
        // passed through this helper can contain an apostrophe.
        return PluginHost.rest().post("/rest/" + path, ("{'planId':" + planId + ",'scenarioId':" + scenarioId + json + "}").replace('\'', '"'));
    }

    private String add(String teamKey, String mode, String unit)
    {
        // Every capacity added here is for iteration 11 with capacity 15; only the team,
        // scheduling mode and planning unit vary.
        Answer answer = post("plannedcapacity/add", ",'teamKey':'" + teamKey + "','iterationId':'11','schedulingMode':'" + mode
                + "','planningUnit':'" + unit + "','capacity':15");
        // A refused add returns its status as text, for example "400", so a test can assert the
        // refusal through the same helper.
        return answer.status() == 200 ? answer.json().getAsJsonObject().get("itemKey").getAsString() : String.valueOf(answer.status());
    }

    private JsonObject commit(String itemKey)
    {
        return post("plannedcapacities/commit", ",'itemKey':'" + itemKey + "'").json().getAsJsonObject();
    }

    private JsonArray capacities()
    {
        return PluginHost.rest().get("/rest/planinfo/" + planId + "/scenario/" + scenarioId).json().getAsJsonObject()
                .getAsJsonArray("plannedCapacities");
    }

    private double capacity()
    {
        // Reads the first listed capacity's current value, taken from its values object.
        return capacities().get(0).getAsJsonObject().getAsJsonObject("values").getAsJsonObject("capacity").get("value").getAsDouble();
    }

    @Test
    void aCapacityIsCommittedThenChangedRevertedAndDeleted()
    {
        String key = add("1", "Scrum", "Days");
        // The update is made before the commit, so the stored capacity is 18, not the 15 it was
        // added with.
        post("plannedcapacity/update", ",'itemKeys':['" + key + "'],'capacity':{'value':18}");
        // Committing answers with the stored id, which replaces the scenario key and is what the
        // listing then shows.
        String id = commit(key).get("itemKey").getAsString();
        assertEquals(id, capacities().get(0).getAsJsonObject().get("id").getAsString());
        assertEquals(18.0, capacity());

        // The update to 5 is pending in the scenario; reverting returns to the stored 18.
        post("plannedcapacity/update", ",'itemKeys':['" + id + "'],'capacity':{'value':5}");
        assertEquals(5.0, capacity());
        post("plannedcapacity/revert", ",'itemKeys':['" + id + "']");
        assertEquals(18.0, capacity());
        // A deleted capacity stays listed as DELETED until the delete is committed, after which
        // the list is empty.
        post("plannedcapacity/delete", ",'itemKeys':['" + id + "']");
        assertEquals("DELETED", capacities().get(0).getAsJsonObject().get("scenarioType").getAsString());
        assertTrue(commit(id).get("success").getAsBoolean());
        assertEquals(0, capacities().size());
    }

    @Test
    void capacitiesFollowTheirTeam() throws Exception
    {
        // A Kanban capacity measured in story points is refused with 400.
        assertEquals("400", add("1", "Kanban", "StoryPoints"));
        // Moving a Kanban capacity to another iteration is refused with 400.
        assertEquals(400, post("plannedcapacity/update", ",'itemKeys':['" + add("1", "Kanban", "Days") + "'],'iterationId':{'value':'12'}").status());

        DefaultScenario scenario = new DefaultScenario(scenarioId, planId);
        ScenarioTeamService teams = PluginHost.bean(ScenarioTeamService.class);
        // The team is added to the scenario only, so it has a scenario key and no stored id yet.
        String team = teams.addTeam(new ScenarioAddRequest<>(scenario, new DefaultScenarioTeamDescription.Builder()
                .setTitle(ScenarioField.createChanged("New")).build())).getSingleKey().get().getItemKey();
        String key = add(team, "Scrum", "Days");
        // A capacity naming an uncommitted team cannot be committed and answers with error
        // UNCOMMITTED_FOREIGN_KEY.
        assertEquals("UNCOMMITTED_FOREIGN_KEY", commit(key).get("error").getAsString());
        // Committing the team gives it a stored id, after which the same capacity commits.
        String teamId = post("teams/commit", ",'itemKey':'" + team + "'").json().getAsJsonObject().get("itemKey").getAsString();
        assertTrue(commit(key).get("success").getAsBoolean(), "the capacity now names the committed team");

        // Deleting and committing the team also removes its stored capacity, leaving only the
        // Kanban capacity of team 1 added at the start.
        teams.deleteTeam(new DefaultBatchScenarioItemDeleteRequest(scenario, Collections.singletonList(teamId)));
        assertTrue(post("teams/commit", ",'itemKey':'" + teamId + "'").json().getAsJsonObject().get("success").getAsBoolean());
        assertEquals(1, capacities().size(), "the removed team's stored capacity went with it");
    }
}
