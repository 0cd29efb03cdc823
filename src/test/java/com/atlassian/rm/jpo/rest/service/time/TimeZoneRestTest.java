/*
 * Asks the time-zone endpoint for regions, once with a zone and once without, and checks the
 * default zone and the active region.
 */
package com.atlassian.rm.jpo.rest.service.time;

import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.RestClient.Answer;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Plan settings offer the time zones by region, with Jira's default zone.
 */
class TimeZoneRestTest
{
    @Test
    void regionsComeWithTheDefaultZoneAndTheRegionOfTheAskedZone()
    {
        Answer answer = PluginHost.rest().post("/rest/timezones/regionsmap", "{\"timeZoneId\":\"Europe/Berlin\"}");
        assertEquals(200, answer.status(), answer.toString());
        JsonObject body = answer.json().getAsJsonObject();
        assertFalse(body.getAsJsonArray("regions").isEmpty());
        // The host's default zone is expected to be UTC whatever zone is asked for.
        assertEquals("UTC", body.getAsJsonObject("defaultTimeZone").get("id").getAsString());
        // The active region is Europe, the region of the zone asked for.
        assertEquals("Europe", body.get("activeRegionId").getAsString());

        JsonObject withoutZone = PluginHost.rest().post("/rest/timezones/regionsmap", "{}").json().getAsJsonObject();
        // With no zone asked for, the active region may be either missing or JSON null; both are
        // accepted.
        assertTrue(!withoutZone.has("activeRegionId") || withoutZone.get("activeRegionId").isJsonNull());
    }
}
