/*
 * Builds the JSON of a new plan by joining strings and posts it to /rest/plans with the client
 * that sends no user key. Any status other than 200 throws at once, so a test never goes on
 * without a plan. The answer is the plan's default scenario, from which planId and scenarioId read
 * the two ids.
 */
package com.atlassian.rm.jpo.testing;

import com.atlassian.rm.jpo.testing.RestClient.Answer;
import com.google.gson.JsonObject;

/**
 * Creates plans through POST /rest/plans as the default user, so that each test works on a plan
 * of its own.
 */
public final class TestPlans
{
    /**
     * The seed's project DEMO.
     */
    public static final long DEMO_PROJECT = 10000L;

    private TestPlans()
    {
    }

    /**
     * A plan whose only source is the DEMO project, planned in days; the answer is its default
     * scenario.
     */
    public static JsonObject createPlan(final String title)
    {
        // One source, id 1, of type Project, whose value is the DEMO project id as a string, and
        // no teams.
        return createPlan(title, "[{\"id\":1,\"type\":\"Project\",\"value\":\"" + DEMO_PROJECT + "\"}]", "[]");
    }

    public static JsonObject createPlan(final String title, final String sourcesJson, final String teamsJson)
    {
        // The title is put in unescaped, so a title holding a double quote or a backslash would
        // break the JSON. The sources and teams strings must already be JSON arrays.
        Answer answer = PluginHost.rest().post("/rest/plans", "{\"title\":\"" + title + "\",\"planningUnit\":\"Days\","
                + "\"sources\":" + sourcesJson + ",\"excludedVersions\":[],\"excludedIssues\":[],\"teams\":" + teamsJson
                + ",\"privateAccess\":false,\"permissions\":[]}");
        if (answer.status() != 200)
        {
            throw new IllegalStateException("The plan was not created: " + answer);
        }
        return answer.json().getAsJsonObject();
    }

    public static long planId(final JsonObject scenario)
    {
        // Read from the scenario's planId member, not its id.
        return scenario.get("planId").getAsLong();
    }

    public static long scenarioId(final JsonObject scenario)
    {
        // The scenario's own id member, which is not the plan's id.
        return scenario.get("id").getAsLong();
    }
}
