/*
 * Shows that announcement state is kept per user. alice closes one announcement and postpones
 * another, then reads three states back, and bob reads one of them unchanged.
 */
package com.atlassian.rm.jpo.rest.service.announce;

import com.atlassian.rm.jpo.testing.PluginHost;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Announcements are closed or postponed per user.
 */
class AnnouncementRestTest
{
    @Test
    void closedAndPostponedAnnouncementsAreRemembered()
    {
        assertEquals(204, PluginHost.as("alice").post("/rest/announcement/close", "{\"announcementId\":\"news-1\"}").status());
        // later postpones the announcement rather than closing it.
        assertEquals(204, PluginHost.as("alice").post("/rest/announcement/later", "{\"announcementId\":\"news-2\"}").status());

        JsonObject states = PluginHost.as("alice").post("/rest/announcement/get",
                "{\"announcementIds\":[\"news-1\",\"news-2\",\"news-3\"]}").json().getAsJsonObject();
        assertTrue(states.getAsJsonObject("news-1").get("closed").getAsBoolean());
        // A postponed announcement stays open but records a lastPostponed value.
        assertFalse(states.getAsJsonObject("news-2").get("closed").getAsBoolean());
        assertTrue(states.getAsJsonObject("news-2").has("lastPostponed"));
        // An announcement never acted on still gets an entry, with no lastPostponed.
        assertFalse(states.getAsJsonObject("news-3").has("lastPostponed"));

        JsonObject othersView = PluginHost.as("bob").post("/rest/announcement/get", "{\"announcementIds\":[\"news-1\"]}")
                .json().getAsJsonObject();
        // alice closing news-1 does not close it for bob.
        assertFalse(othersView.getAsJsonObject("news-1").get("closed").getAsBoolean());
    }
}
