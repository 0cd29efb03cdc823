package com.atlassian.rm.jpo.rest.service.team.suggestion;

import com.atlassian.rm.jpo.testing.PluginHost;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Job 5: a new plan's sources suggest its teams; a Scrum board's closed sprints give the velocity.
 */
class TeamSuggestionRestTest
{
    @Test
    void boardsSuggestTeamsByTheirKindAndThePlanningUnit()
    {
        JsonObject scrum = suggest("1", "StoryPoints");
        assertEquals("Scrum", scrum.get("schedule").getAsString());
        assertEquals(19.5, scrum.get("velocity").getAsDouble());
        assertEquals(2, scrum.get("iterationLength").getAsInt());
        assertEquals("DEMO Sprint 3", scrum.getAsJsonArray("activeSprints").get(0).getAsJsonObject().get("title").getAsString());
        assertEquals("Kanban", suggest("2", "Days").get("schedule").getAsString());
        JsonObject weekly = suggest("2", "StoryPoints");
        assertEquals("Scrum", weekly.get("schedule").getAsString());
        assertEquals(1, weekly.get("iterationLength").getAsInt());
        assertEquals(400, PluginHost.rest().post("/rest/suggest/teams", "{\"sources\":[]}").status());
    }

    private static JsonObject suggest(final String board, final String unit)
    {
        return PluginHost.rest().post("/rest/suggest/teams", "{\"sources\":[{\"id\":1,\"type\":\"Board\",\"value\":\"" + board
                + "\"}],\"planningUnit\":\"" + unit + "\"}").json().getAsJsonArray().get(0).getAsJsonObject()
                .getAsJsonArray("teams").get(0).getAsJsonObject();
    }
}
