/*
 * Reads and changes one issue source of a plan over REST. The first source's id is taken from the
 * plan. A read asks for it together with the unknown id 999. An update then turns the source from
 * a project into a filter; the default client may do this, but bob is refused.
 */
package com.atlassian.rm.jpo.rest.service.issuesource;

import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.RestClient;
import com.atlassian.rm.jpo.testing.TestPlans;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A source of a plan is changed and read back with its title and sprints.
 */
class IssueSourceRestTest
{
    @Test
    void aSourceIsChangedAndReadBack()
    {
        long plan = TestPlans.planId(TestPlans.createPlan("Source plan"));
        RestClient rest = PluginHost.rest();
        String id = rest.get("/rest/plans/" + plan).json().getAsJsonObject().getAsJsonArray("issueSources").get(0)
                .getAsJsonObject().get("id").toString();
        String read = "{\"planId\":" + plan + ",\"sourceIds\":[" + id + ",999]}";
        // Only the known source comes back; the unknown id 999 is left out rather than failing the
        // read.
        assertEquals("[{\"id\":" + id + ",\"sprintIds\":[3,4],\"type\":\"Project\",\"value\":\"10000\",\"title\":\"Demo Shop\"}]",
                rest.post("/rest/sources/getsources", read).body());
        String update = "{\"planId\":" + plan + ",\"source\":{\"id\":" + id + ",\"type\":\"Filter\",\"value\":\"10602\"}}";
        assertEquals(403, PluginHost.as("bob").post("/rest/sources/update", update).status());
        assertEquals(204, rest.post("/rest/sources/update", update).status());
        // After the change the sprint list is empty and the title follows the filter rather than
        // the project.
        assertEquals("[{\"id\":" + id + ",\"sprintIds\":[],\"type\":\"Filter\",\"value\":\"10602\",\"title\":\"Open checkout work\"}]",
                rest.post("/rest/sources/getsources", read).body());
    }
}
