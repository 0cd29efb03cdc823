/*
 * Tests for the backlog REST endpoints on a plan whose source is one project, with chosen versions
 * and issues excluded. The ids field holds the planId and scenarioId fragment that post puts at
 * the front of every JSON body, so plan must run before any other request. field and analysis turn
 * answers into strings, so that a whole ordering is checked in one assertion. One test covers
 * scenario changes, the filter and the hidden-issue, analysis and history endpoints; the other
 * covers how exclusions, deletions and completion show in the analysis.
 */
package com.atlassian.rm.jpo.rest.service.backlog;

import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.RestClient.Answer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The backlog of a scenario shows the plan's issues with the scenario's changes; the issues
 * a plan hides, the analysis of an issue and the issues completed since a date are asked for.
 */
class BacklogRestTest
{
    /**
     * Has no trailing comma, so every fragment passed to post starts with a comma, or is empty.
     */
    private String ids;

    private Answer post(final String path, final String json)
    {
        // Single quotes become double quotes across the whole body, so no value sent this way can
        // contain an apostrophe.
        return PluginHost.rest().post("/rest/" + path, ("{" + ids + json + "}").replace('\'', '"'));
    }

    /**
     * A plan of the DEMO project with the given exclusions.
     */
    private void plan(final String versions, final String issues)
    {
        // Cleared first so that the plan-creation body starts straight at 'title' with no ids of
        // an earlier plan.
        ids = "";
        JsonObject scenario = post("plans", "'title':'Backlog','planningUnit':'Days','sources':[{'id':1,'type':'Project','value':'10000'}],"
                + "'excludedVersions':" + versions + ",'excludedIssues':" + issues + ",'teams':[],'privateAccess':false,'permissions':[]")
                .json().getAsJsonObject();
        // The create answer is the new scenario: its "planId" is the plan and its "id" is the
        // scenario.
        ids = "'planId':" + scenario.get("planId") + ",'scenarioId':" + scenario.get("id");
    }

    private static String field(final JsonArray array, final String name)
    {
        StringBuilder values = new StringBuilder();
        for (JsonElement element : array)
        {
            // A space goes only before the second and later values, so an empty array gives "" and
            // one element gives just its value.
            values.append(values.length() == 0 ? "" : " ").append(element.getAsJsonObject().get(name).getAsString());
        }
        return values.toString();
    }

    private String analysis(final String issueKey)
    {
        StringBuilder result = new StringBuilder();
        // Each analysed issue becomes "id relation[reasons];", where reasons is the JSON array's
        // text, e.g. 10401 DESCENDANT["COMPLETED"].
        for (JsonElement issue : post("backlog/analyse", ",'issueKey':'" + issueKey + "'").json().getAsJsonArray())
        {
            JsonObject analysed = issue.getAsJsonObject();
            result.append(analysed.get("id").getAsString()).append(' ').append(analysed.get("relation").getAsString())
                    .append(analysed.get("reasons")).append(';');
        }
        return result.toString();
    }

    @Test
    void theBacklogShowsThePlansIssuesWithTheScenariosChanges()
    {
        plan("[]", "[]");
        // The scenario changes the summary of 10405; the backlog then shows the new value under
        // "values" and the stored one under "originals".
        post("scenarios/updateIssues", ",'itemKeys':['10405'],'description':{'summary':{'value':'Rounding'}}");
        JsonArray issues = post("backlog", "").json().getAsJsonObject().getAsJsonArray("issues");
        // The expected string fixes the backlog's own order, which is not sorted by id.
        assertEquals("10400 10402 10405 10404 10403 10406", field(issues, "id"));
        assertEquals("{\"value\":\"Rounding\"}", issues.get(2).getAsJsonObject().getAsJsonObject("values").get("summary").toString());
        assertEquals("{\"summary\":{\"value\":\"Totals are rounded wrongly\"}}", issues.get(2).getAsJsonObject().get("originals").toString());

        // The filter keeps only 10402 in "issues", and the issues tied to it come back apart as
        // "dependencyIssues".
        JsonObject narrowed = post("backlog", ",'filter':{'itemKeys':['10402']}").json().getAsJsonObject();
        assertEquals("10402", field(narrowed.getAsJsonArray("issues"), "id"));
        assertEquals("10400 10405 10404", field(narrowed.getAsJsonArray("dependencyIssues"), "id"));

        assertEquals("PLAT-1", field(post("backlog/hiddenIssues", ",'issueIds':[10402,10401,10408]").json().getAsJsonObject()
                .getAsJsonArray("issues"), "key"));
        assertEquals("10402 SELF[];10400 ANCESTOR[];10403 DESCENDANT[];10404 LINKED[];10405 LINKED[];", analysis("10402"));
        // ids is turned into a query string: quotes dropped, ':' to '=' and ',' to '&', so
        // 'planId':5,'scenarioId':7 becomes planId=5&scenarioId=7.
        assertEquals("10407", field(PluginHost.rest().get("/rest/backlog/history?" + ids.replace("'", "").replace(':', '=').replace(',', '&')
                + "&includeCompletedSince=1713000000000").json().getAsJsonObject().getAsJsonArray("issues"), "id"));
    }

    @Test
    void theAnalysisTellsWhyThePlanLeavesIssuesOut()
    {
        // Version 10102 and issue 10405 are excluded by the plan, and 10403 is then deleted in the
        // scenario only.
        plan("[10102]", "[10405]");
        post("scenarios/deleteIssues", ",'itemKeys':['10403']");
        assertEquals("10400 10402 10404", field(post("backlog", "").json().getAsJsonObject().getAsJsonArray("issues"), "id"));
        // includeCompleted adds the completed issues 10401 and 10407 after the open ones.
        assertEquals("10400 10402 10404 10401 10407", field(post("backlog", ",'filter':{'includeCompleted':true}").json()
                .getAsJsonObject().getAsJsonArray("issues"), "id"));
        assertEquals("10400 SELF[];10402 DESCENDANT[];10404 DESCENDANT[];10401 DESCENDANT[\"COMPLETED\"];"
                + "10403 DESCENDANT[\"DELETED_IN_SCENARIO\"];", analysis("10400"));
        assertEquals("10405 SELF[\"EXCLUDED_FROM_PLAN\"];10402 LINKED[];", analysis("10405"));
        assertEquals("10406 SELF[\"EXCLUDED_VERSION\"];", analysis("10406"));
        // Only the start is compared, since the analysis may list related issues after the issue
        // itself.
        assertTrue(analysis("10408").startsWith("10408 SELF[\"NOT_IN_SOURCES\"];"));
        // Changing the issue's project in the scenario to the plan's source project brings the
        // issue into the backlog.
        post("scenarios/updateIssues", ",'itemKeys':['10408'],'description':{'project':{'value':10000}}");
        assertTrue(field(post("backlog", "").json().getAsJsonObject().getAsJsonArray("issues"), "id").contains("10408"),
                "an issue the scenario moves into the plan's project is shown");
    }
}
