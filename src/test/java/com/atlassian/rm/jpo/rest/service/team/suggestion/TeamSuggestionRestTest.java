/*
 * Suggests teams for a new plan from its board sources and planning unit, checking the body for
 * expected substrings; an empty source list is refused.
 */
package com.atlassian.rm.jpo.rest.service.team.suggestion;

import com.atlassian.rm.jpo.testing.PluginHost;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A new plan's boards suggest its teams by their kind and the planning unit.
 */
class TeamSuggestionRestTest
{
    @Test
    void boardsSuggestTeamsByTheirKindAndThePlanningUnit()
    {
        String scrum = suggest("1", "StoryPoints");
        // Substring checks depend on the exact key order and number formatting of the body; the
        // body itself is the failure message.
        assertTrue(scrum.contains("\"iterationLength\":2,\"schedule\":\"Scrum\"") && scrum.contains("\"velocity\":19.5"), scrum);
        assertTrue(suggest("2", "Days").contains("\"schedule\":\"Kanban\""));
        // The same board gives Kanban with unit Days but Scrum with a one-unit iteration with
        // StoryPoints, so the planning unit decides the kind.
        assertTrue(suggest("2", "StoryPoints").contains("\"iterationLength\":1,\"schedule\":\"Scrum\""));
        assertEquals(400, PluginHost.rest().post("/rest/suggest/teams", "{\"sources\":[]}").status());
    }

    private static String suggest(final String board, final String unit)
    {
        // One Board source with the given board id; the raw body is returned for substring checks.
        return PluginHost.rest().post("/rest/suggest/teams", "{\"sources\":[{\"id\":1,\"type\":\"Board\",\"value\":\"" + board
                + "\"}],\"planningUnit\":\"" + unit + "\"}").body();
    }
}
