/*
 * Tests themes within a scenario. A fresh plan is created before each test, and the helpers post
 * with its ids and read the first theme, which is the only one the tests create. An added theme
 * stays ADDED through updates until it is committed. After the commit it is changed, reverted to
 * the committed title and deleted. Refusals cover a missing title, a user without edit rights, a
 * stale change sequence and an unknown id.
 */
package com.atlassian.rm.jpo.rest.service.theme;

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
 * Themes are changed in a scenario and committed to the plan.
 */
class ThemeRestTest
{
    private String ids;

    @BeforeEach
    void createPlan()
    {
        JsonObject scenario = TestPlans.createPlan("Themes");
        ids = "'planId':" + TestPlans.planId(scenario) + ",'scenarioId':" + TestPlans.scenarioId(scenario);
    }

    private Answer post(String path, String json)
    {
        return PluginHost.rest().post("/rest/" + path, ("{" + ids + json + "}").replace('\'', '"'));
    }

    private JsonObject onlyTheme()
    {
        // Takes the first listed theme, which works because each test adds at most one before
        // reading.
        return post("theme/get", "").json().getAsJsonArray().get(0).getAsJsonObject();
    }

    private static String title(JsonObject theme)
    {
        // The title sits nested as values.title.value, unlike originals in the other stage and
        // skill tests.
        return theme.getAsJsonObject("values").getAsJsonObject("title").get("value").getAsString();
    }

    @Test
    void anAddedThemeIsCommittedThenChangedRevertedAndDeleted()
    {
        String key = post("theme/add", ",'description':{'title':{'value':'Growth'},'color':{'value':'#f00'}}").json()
                .getAsJsonObject().get("itemKey").getAsString();
        // Theme updates answer 200, where sprint updates in this suite answer 204.
        assertEquals(200, post("theme/update", ",'itemKeys':['" + key + "'],'description':{'title':{'value':'Reach'}}").status());
        assertEquals("ADDED", onlyTheme().get("scenarioType").getAsString());
        assertEquals("Reach", title(onlyTheme()));

        JsonObject commit = post("themes/commit", ",'itemKey':'" + key + "'").json().getAsJsonObject();
        assertTrue(commit.get("success").getAsBoolean(), commit.toString());
        String id = commit.get("itemKey").getAsString();
        assertEquals(id, onlyTheme().get("id").getAsString());
        assertFalse(onlyTheme().has("scenarioType"), "the committed theme is no longer a change");

        post("theme/update", ",'itemKeys':['" + id + "'],'description':{'title':{'value':'Other'}}");
        assertEquals("Other", title(onlyTheme()));
        post("theme/revert", ",'itemKeys':['" + id + "']");
        // Revert returns to the committed title Reach, not the value added first.
        assertEquals("Reach", title(onlyTheme()));
        assertFalse(onlyTheme().has("scenarioType"));
        post("theme/delete", ",'itemKeys':['" + id + "']");
        assertEquals("DELETED", onlyTheme().get("scenarioType").getAsString());
    }

    @Test
    void untitledThemesViewersStaleAndUnknownCommitsAreRefused()
    {
        // A theme with a color but no title answers 400.
        assertEquals(400, post("theme/add", ",'description':{'color':{'value':'#fff'}}").status());
        assertEquals(403, PluginHost.as("bob").post("/rest/theme/add",
                ("{" + ids + ",'description':{'title':{'value':'B'}}}").replace('\'', '"')).status());

        String key = post("theme/add", ",'description':{'title':{'value':'A'}}").json().getAsJsonObject().get("itemKey").getAsString();
        post("theme/update", ",'itemKeys':['" + key + "'],'description':{'color':{'value':'#000'}}");
        // changeSequence 1 for Theme is stale after the update, so the commit answers 409.
        assertEquals(409, post("themes/commit", ",'itemKey':'" + key + "','changeSequence':{'Theme':1}").status());

        // An unknown id is not an error status; the body carries success false and
        // ENTITY_NOT_FOUND.
        JsonObject unknown = post("themes/commit", ",'itemKey':'999999'").json().getAsJsonObject();
        assertFalse(unknown.get("success").getAsBoolean());
        assertEquals("ENTITY_NOT_FOUND", unknown.get("error").getAsString());
    }
}
