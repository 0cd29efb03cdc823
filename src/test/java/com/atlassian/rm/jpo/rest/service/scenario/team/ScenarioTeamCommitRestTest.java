/*
 * Uses the scenario team service to add, rename and delete teams in a scenario and commits them
 * over REST, then checks team management and the plan-team links. createPlan runs before each test
 * and sets the scenario field that every helper reads. commit posts to the teams or resources
 * commit endpoint, team finds a team in the plan info by id, and rename applies a one-team update
 * and returns the key so it can feed commit. The second test also removes the team-management bean
 * from the Spring context, showing that a commit fails while the bean is missing and succeeds once
 * it is registered again.
 */
package com.atlassian.rm.jpo.rest.service.scenario.team;

import com.atlassian.rm.jpo.api.planteam.PortfolioPlanTeamService;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.scenario.common.data.DefaultBatchScenarioItemDeleteRequest;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.data.DefaultScenario;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.team.ScenarioTeamService;
import com.atlassian.rm.jpo.core.scenario.team.data.BatchScenarioTeamUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.team.data.DefaultScenarioTeamDescription;
import com.atlassian.rm.jpo.core.scenario.team.data.ScenarioTeamUpdateRequest;
import com.atlassian.rm.jpo.core.scenario.team.data.ScenarioTeamWithResourcesAddRequest;
import com.atlassian.rm.jpo.core.team.TeamService;
import com.atlassian.rm.jpo.env.EnvironmentTeamManagementNotAvailableException;
import com.atlassian.rm.jpo.env.teams.EnvironmentTeamService;
import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.TestPlans;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Optional;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Teams and members added to a scenario through DefaultScenarioTeamService are committed to
 * team management and the plan.
 */
class ScenarioTeamCommitRestTest
{
    private Scenario scenario;

    @BeforeEach
    void createPlan()
    {
        JsonObject created = TestPlans.createPlan("Teams");
        scenario = new DefaultScenario(TestPlans.scenarioId(created), TestPlans.planId(created));
    }

    /**
     * kind is the path segment, teams or resources here; the answer is parsed whatever its status.
     */
    private JsonObject commit(String kind, String itemKey)
    {
        return PluginHost.rest().post("/rest/" + kind + "/commit", "{\"planId\":" + scenario.getPlanId() + ",\"scenarioId\":"
                + scenario.getScenarioId() + ",\"itemKey\":\"" + itemKey + "\"}").json().getAsJsonObject();
    }

    /**
     * Returns null when no team in the plan info has this id, which the tests use to show a team
     * is gone.
     */
    private JsonObject team(String itemKey)
    {
        for (JsonElement team : PluginHost.rest().get("/rest/planinfo/" + scenario.getPlanId() + "/scenario/"
                + scenario.getScenarioId()).json().getAsJsonObject().getAsJsonArray("teams"))
        {
            if (team.getAsJsonObject().get("id").getAsString().equals(itemKey))
            {
                return team.getAsJsonObject();
            }
        }
        return null;
    }

    private static DefaultScenarioTeamDescription.Builder titled(String title) throws Exception
    {
        return new DefaultScenarioTeamDescription.Builder().setTitle(ScenarioField.createChanged(title));
    }

    /**
     * Returns itemKey unchanged so the call can sit directly inside commit.
     */
    private String rename(String itemKey, DefaultScenarioTeamDescription.Builder description) throws Exception
    {
        PluginHost.bean(ScenarioTeamService.class).updateTeam(new BatchScenarioTeamUpdateRequest(scenario,
                Collections.singletonList(new ScenarioTeamUpdateRequest(Collections.singletonList(itemKey), description.build()))));
        return itemKey;
    }

    @Test
    void anAddedTeamAndItsMemberAreCommittedAndRenamed() throws Exception
    {
        String key = PluginHost.bean(ScenarioTeamService.class).addTeamWithResources(new ScenarioTeamWithResourcesAddRequest(
                scenario, titled("Ops").setSchedulingMode(ScenarioField.createChanged("Kanban")).build(),
                new LinkedHashSet<>(Arrays.asList("3", "x", "999999")))).getSingleKey().get().getItemKey();
        JsonArray resources = team(key).getAsJsonArray("resources");
        assertEquals(1, resources.size(), "unknown persons get no membership");
        assertEquals("3", resources.get(0).getAsJsonObject().get("personId").getAsString());
        // The added team already counts among the merged plan teams before any commit.
        assertEquals(1, PluginHost.bean(TeamService.class).getMergedScenarioPlanTeams(scenario).size());

        // The commit returns the new team's id, under which the team exists in team management and
        // is linked to this plan only.
        long teamId = commit("teams", key).get("itemKey").getAsLong();
        EnvironmentTeamService teams = PluginHost.bean(EnvironmentTeamService.class);
        assertEquals("Ops", teams.getTeam(teamId).get().getTitle());
        PortfolioPlanTeamService planTeams = PluginHost.bean(PortfolioPlanTeamService.class);
        assertEquals(Collections.singleton(scenario.getPlanId()), planTeams.getPlanIds(teamId));
        assertEquals(Collections.singleton(teamId), planTeams.getTeamIds(Collections.singleton(scenario.getPlanId())));

        // The member is committed separately, by the resource id taken from the scenario team.
        assertTrue(commit("resources", resources.get(0).getAsJsonObject().get("id").getAsString()).get("success").getAsBoolean());
        assertEquals(3, teams.getDeepTeams(Collections.singleton(teamId)).get(teamId).getResources().get(0).getPerson().getId());

        // After the commit, the team is renamed by its stored id, and that change commits on its
        // own.
        assertTrue(commit("teams", rename(String.valueOf(teamId), titled("Ops 2"))).get("success").getAsBoolean());
        assertEquals("Ops 2", teams.getTeam(teamId).get().getTitle());
    }

    @Test
    void teamsThatCannotBeCommittedOrAreOnlyBorrowed() throws Exception
    {
        // Renaming an id with no team behind it is accepted in the scenario, but the commit
        // reports ENVIRONMENT_ENTITY_NOT_FOUND.
        assertEquals("ENVIRONMENT_ENTITY_NOT_FOUND", commit("teams", rename("999999", titled("None"))).get("error").getAsString());

        // Setting addToPlan on existing team 2 turns it into an UPDATED scenario entry.
        rename("2", new DefaultScenarioTeamDescription.Builder().setAddToPlan(Optional.of(true)));
        assertEquals("UPDATED", team("2").get("scenarioType").getAsString());
        PluginHost.bean(ScenarioTeamService.class).deleteTeam(new DefaultBatchScenarioItemDeleteRequest(scenario, Collections.singletonList("2")));
        // Deleting that team afterwards removes it from the plan info instead of keeping a deleted
        // entry.
        assertEquals(null, team("2"), "a borrowed team is reverted, not deleted");

        String key = PluginHost.bean(ScenarioTeamService.class).addTeam(new ScenarioAddRequest<>(scenario, titled("Later").build()))
                .getSingleKey().get().getItemKey();
        // Removes the team-management bean definition so lookups fail, keeping the instance so it
        // can be put back.
        GenericApplicationContext context = PluginHost.get().getContext();
        String name = "com.atlassian.rm.standin.teams.InMemoryTeamService";
        Object teamManagement = context.getBean(name);
        context.removeBeanDefinition(name);
        try
        {
            assertThrows(EnvironmentTeamManagementNotAvailableException.class, () -> PluginHost.bean(EnvironmentTeamService.class).getTeam(1));
            // Without team management the commit answers success false and leaves the scenario
            // team in place, so the same commit succeeds below.
            assertFalse(commit("teams", key).get("success").getAsBoolean());
        }
        finally
        {
            // Registering the bean again in finally restores it even when an assertion above
            // fails.
            context.getBeanFactory().registerSingleton(name, teamManagement);
        }
        assertTrue(commit("teams", key).get("success").getAsBoolean());
    }
}
