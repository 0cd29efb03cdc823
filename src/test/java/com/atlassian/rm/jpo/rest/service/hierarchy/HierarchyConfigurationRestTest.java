/*
 * Tests the hierarchy configuration endpoint over REST against the running plugin host. One test
 * sets four levels with the default client and reads them back as an ordinary user. It also checks
 * that the read body can be written back without change. The other test checks that other users
 * are refused and that a short or missing level list is rejected. After every test the three
 * default levels are posted again, so a changed hierarchy never reaches the next test.
 */
package com.atlassian.rm.jpo.rest.service.hierarchy;

import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.RestClient.Answer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The issue hierarchy is read by any plugin user and set by plugin administrators.
 */
class HierarchyConfigurationRestTest
{
    private static final String PATH = "/rest/hierarchyConfiguration";
    /**
     * Three empty levels, lowest first, restored after each test; a body with one level or with no
     * levels key is answered with 400, as the second test shows.
     */
    private static final String DEFAULT_LEVELS = "{\"levels\":[{\"title\":\"Sub-task\",\"issueTypes\":[]},"
            + "{\"title\":\"Story\",\"issueTypes\":[]},{\"title\":\"Epic\",\"issueTypes\":[]}]}";

    /**
     * Runs even when a test's assertion failed, and ignores the response status, so a failed
     * restore never hides the test's own failure.
     */
    @AfterEach
    void restoreDefaultLevels()
    {
        PluginHost.rest().post(PATH, DEFAULT_LEVELS);
    }

    @Test
    void setLevelsAreReadBackInOrderWithTheEpicTypeOnTheEpicLevel()
    {
        // Four levels, lowest first, with issue type 10000 deliberately put on the Story level so
        // the read-back can show where the service places it; only the fourth level carries an
        // iconUrl.
        Answer set = PluginHost.rest().post(PATH, "{\"levels\":["
                + "{\"title\":\"Sub-task\",\"issueTypes\":[\"10004\"]},"
                + "{\"title\":\"Story\",\"issueTypes\":[\"10001\",\"10000\"]},"
                + "{\"title\":\"Epic\",\"issueTypes\":[]},"
                + "{\"title\":\"Initiative\",\"issueTypes\":[\"10003\"],\"iconUrl\":\"/initiative.svg\"}]}");
        assertEquals(204, set.status(), set.toString());

        // Read as bob, who is refused with 403 when setting levels, to show that reading needs no
        // administrator rights.
        Answer get = PluginHost.as("bob").get(PATH);
        assertEquals(200, get.status(), get.toString());
        JsonArray levels = get.json().getAsJsonObject().getAsJsonArray("levels");
        assertEquals(4, levels.size());
        assertEquals("Initiative", levels.get(3).getAsJsonObject().get("title").getAsString());
        assertEquals("/initiative.svg", levels.get(3).getAsJsonObject().get("iconUrl").getAsString());
        JsonObject story = levels.get(1).getAsJsonObject();
        // Of the two types sent for Story only 10001 stays there; the next assertion finds 10000
        // on the Epic level instead.
        assertEquals("[\"10001\"]", story.get("issueTypes").toString(), "the epic type leaves the story level");
        assertTrue(levels.get(2).getAsJsonObject().get("issueTypes").toString().contains("10000"));

        // Round trip: posting the exact body that was read and reading again must give identical
        // text, so the read format is a valid write format and the service's rearranging of types
        // is stable.
        assertEquals(204, PluginHost.rest().post(PATH, get.body()).status());
        assertEquals(get.body(), PluginHost.rest().get(PATH).body(), "levels set as they were read come back unchanged");
    }

    @Test
    void onlyAdministratorsSetLevelsAndFewerThanThreeAreRefused()
    {
        assertEquals(403, PluginHost.as("bob").post(PATH, DEFAULT_LEVELS).status());
        assertEquals(403, PluginHost.as("alice").post(PATH, DEFAULT_LEVELS).status());
        assertEquals(400, PluginHost.rest().post(PATH, "{\"levels\":[{\"title\":\"Story\",\"issueTypes\":[]}]}").status());
        assertEquals(400, PluginHost.rest().post(PATH, "{}").status());
    }
}
