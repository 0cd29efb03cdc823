/*
 * Shares one plan report configuration twice, then as a user who is not an editor, and checks the
 * stored row. Each accepted share gets its own hash, and the row found under the first hash holds
 * exactly the posted plan, scenario, report id, filter JSON and hierarchy level. A generic report
 * is then shared by the user who was refused, and its row is read back by hash in the same way.
 * hash pulls the hash field out of either answer's JSON body.
 */
package com.atlassian.rm.jpo.rest.service.report;

import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.report.generic.schema.QGenericReport;
import com.atlassian.rm.jpo.core.report.generic.schema.QGenericReportFactory;
import com.atlassian.rm.jpo.core.report.schema.QSharedReport;
import com.atlassian.rm.jpo.core.report.schema.QSharedReportFactory;
import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.RestClient.Answer;
import com.atlassian.rm.jpo.testing.TestPlans;
import com.google.gson.JsonObject;
import com.querydsl.core.Tuple;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

/**
 * Sharing a report stores what was sent and answers the hash it is stored under.
 */
class ReportRestTest
{
    @Test
    void reportsAreSharedUnderNewHashesByEditorsOnly() throws Exception
    {
        JsonObject scenario = TestPlans.createPlan("Report plan");
        // The identical body goes into all three posts, so any difference in the answers comes
        // from the server and not from the input.
        String body = "{\"planId\":" + TestPlans.planId(scenario) + ",\"scenarioId\":" + TestPlans.scenarioId(scenario)
                + ",\"configuration\":{\"reportId\":\"roadmap\",\"filterConfiguration\":{\"release\":1},\"hierarchyLevel\":2}}";
        Answer first = PluginHost.rest().post("/rest/report/share", body);
        Answer second = PluginHost.rest().post("/rest/report/share", body);
        assertEquals(200, first.status(), first.toString());
        // Sharing the same content twice stores two rows instead of reusing one, so equal hashes
        // would fail here.
        assertNotEquals(hash(first), hash(second));
        assertEquals(403, PluginHost.as("bob").post("/rest/report/share", body).status());
        QSharedReport report = PluginHost.bean(QSharedReportFactory.class).table();
        Tuple stored = PluginHost.bean(DatabaseProvider.class).run(connection -> connection.query().select(report.plan(),
                report.scenario(), report.reportId(), report.filterConfiguration(), report.hierarchyLevel())
                .from(report).where(report.hash().eq(hash(first))).fetchOne());
        // The filter configuration comes back as the JSON text that was posted and the hierarchy
        // level as 2, in the order of the select list.
        assertEquals(Arrays.asList(TestPlans.planId(scenario), TestPlans.scenarioId(scenario), "roadmap", "{\"release\":1}", 2),
                Arrays.asList(stored.toArray()));

        // Unlike the plan report endpoint, the generic share accepts the user who got 403 above.
        Answer generic = PluginHost.as("bob").post("/rest/genericreport/share",
                "{\"entityType\":\"PROGRAM\",\"entityId\":5,\"parameters\":{\"view\":\"list\"}}");
        assertEquals(200, generic.status(), generic.toString());
        // Only the hash length of 32 characters is checked, not its content.
        assertEquals(32, hash(generic).length());
        QGenericReport shared = PluginHost.bean(QGenericReportFactory.class).table();
        Tuple storedGeneric = PluginHost.bean(DatabaseProvider.class).run(connection -> connection.query().select(
                shared.entityType(), shared.entityId(), shared.parameters()).from(shared).where(shared.hash().eq(hash(generic))).fetchOne());
        // entityId is read back as a long, so the expected value must be 5L; an Integer 5 would
        // not be equal to it in the list comparison.
        assertEquals(Arrays.asList("PROGRAM", 5L, "{\"view\":\"list\"}"), Arrays.asList(storedGeneric.toArray()));
    }

    /**
     * Fails with an exception when the body has no hash field, because get returns null before
     * getAsString.
     */
    private static String hash(final Answer answer)
    {
        return answer.json().getAsJsonObject().get("hash").getAsString();
    }
}
