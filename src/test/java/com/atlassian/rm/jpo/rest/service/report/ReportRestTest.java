package com.atlassian.rm.jpo.rest.service.report;

import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.RestClient.Answer;
import com.atlassian.rm.jpo.testing.TestPlans;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

/**
 * Job 25: sharing a report answers the hash it is shared under.
 */
class ReportRestTest
{
    @Test
    void reportsAreSharedUnderNewHashesByEditorsOnly()
    {
        JsonObject scenario = TestPlans.createPlan("Report plan");
        String body = "{\"planId\":" + TestPlans.planId(scenario) + ",\"scenarioId\":" + TestPlans.scenarioId(scenario)
                + ",\"configuration\":{\"reportId\":\"roadmap\",\"filterConfiguration\":{\"release\":1},\"hierarchyLevel\":2}}";
        Answer first = PluginHost.rest().post("/rest/report/share", body);
        Answer second = PluginHost.rest().post("/rest/report/share", body);
        assertEquals(200, first.status(), first.toString());
        assertNotEquals(hash(first), hash(second));
        assertEquals(403, PluginHost.as("bob").post("/rest/report/share", body).status());

        Answer generic = PluginHost.as("bob").post("/rest/genericreport/share",
                "{\"entityType\":\"PROGRAM\",\"entityId\":5,\"parameters\":{\"view\":\"list\"}}");
        assertEquals(200, generic.status(), generic.toString());
        assertEquals(32, hash(generic).length());
    }

    private static String hash(final Answer answer)
    {
        return answer.json().getAsJsonObject().get("hash").getAsString();
    }
}
