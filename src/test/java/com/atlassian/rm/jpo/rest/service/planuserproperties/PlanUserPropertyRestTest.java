/*
 * Tests per-user properties kept for one plan and for the plugin. Plan properties live under a key
 * path below the plan. POST creates a key, PUT changes an existing one, GET reads one key or all
 * keys, and DELETE removes one key or all of them. Plugin properties are set over REST and read
 * back through PluginUserPropertiesService.
 */
package com.atlassian.rm.jpo.rest.service.planuserproperties;

import com.atlassian.rm.jpo.core.pluginuserproperties.PluginUserPropertiesService;
import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.RestClient;
import com.atlassian.rm.jpo.testing.TestPlans;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Per-user UI state, for one plan and for the plugin.
 */
class PlanUserPropertyRestTest
{
    @Test
    void propertiesAreKeptPerPlanAndUser()
    {
        long planId = TestPlans.planId(TestPlans.createPlan("Properties plan"));
        String path = "/rest/plans/" + planId + "/userProperties/";
        RestClient admin = PluginHost.rest();

        assertEquals(204, admin.post(path + "zoom", "{\"value\":{\"level\":3}}").status());
        assertEquals(204, admin.post(path + "collapsed", "{\"value\":[1,2]}").status());
        assertEquals(204, admin.put(path + "zoom", "{\"value\":{\"level\":4}}").status());
        assertEquals("{\"value\":{\"level\":4}}", admin.get(path + "zoom").body());
        // Reading without a key returns all of the user's properties for the plan as one object
        // keyed by property name.
        assertEquals("{\"zoom\":{\"level\":4},\"collapsed\":[1,2]}", admin.get(path).body());
        // alice reads an empty object, since each user's properties for the plan are kept apart.
        assertEquals("{}", PluginHost.as("alice").get(path).body(), "another user has properties of their own");

        assertEquals(204, admin.delete(path + "zoom").status());
        // A missing key reads as an empty object rather than 404.
        assertEquals("{}", admin.get(path + "zoom").body());
        assertEquals(204, admin.delete(path).status());
        assertEquals("{}", admin.get(path).body());
    }

    @Test
    void addingASetKeyOrUpdatingAMissingOneIsRefused()
    {
        long planId = TestPlans.planId(TestPlans.createPlan("Refused properties plan"));
        String path = "/rest/plans/" + planId + "/userProperties/filter";
        RestClient admin = PluginHost.rest();
        // PUT on a key not yet set and POST on a key already set are each refused with 400.
        assertEquals(400, admin.put(path, "{\"value\":\"x\"}").status());
        assertEquals(204, admin.post(path, "{\"value\":\"x\"}").status());
        assertEquals(400, admin.post(path, "{\"value\":\"y\"}").status());
        // A user named nobody is refused with 403 even for reading.
        assertEquals(403, PluginHost.as("nobody").get(path).status());
    }

    @Test
    void dismissingTheLivePlansAnnouncementAlsoRecordsWhen() throws Exception
    {
        // Seconds, matching the unit the stored last-shown time is compared in.
        long before = System.currentTimeMillis() / 1000;
        assertEquals(204, PluginHost.rest().post("/rest/pluginUserProperties/set",
                "{\"key\":\"dismissLivePlansAnnouncement\",\"value\":true}").status());
        PluginUserPropertiesService properties = PluginHost.bean(PluginUserPropertiesService.class);
        assertTrue(properties.get("dismissLivePlansAnnouncement").get().getAsBoolean());
        // Setting the dismiss key also stores a last-shown time no earlier than the start of the
        // test.
        assertTrue(properties.get("livePlansAnnouncementLastShownTime").get().getAsLong() >= before);
    }
}
