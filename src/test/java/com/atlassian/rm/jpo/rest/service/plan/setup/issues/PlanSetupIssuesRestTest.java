/*
 * Tests the endpoints used while choosing the sources of a new plan: boards, filters and projects
 * are searched by name, and the projects of given sources are listed. The issues a setup would
 * hold are then previewed. preview posts the same request to the preview and count endpoints and
 * requires them to agree, so every preview assertion also checks counting. The last test refuses
 * malformed setups and switches the plan wizard off, restoring it in a finally block.
 */
package com.atlassian.rm.jpo.rest.service.plan.setup.issues;

import com.atlassian.rm.common.env.features.Feature;
import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.RestClient;
import com.atlassian.rm.standin.jira.InMemoryFeatureService;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Choosing the sources of a new plan and previewing their issues.
 */
class PlanSetupIssuesRestTest
{
    /**
     * Unclosed request prefix ending inside the excludedVersions array, so callers append version
     * ids, a closing bracket, any further fields and a closing brace.
     */
    private static final String DEMO = "{\"sources\":[{\"id\":1,\"type\":\"Project\",\"value\":\"10000\"}],\"excludedVersions\":[";
    /**
     * Every request runs as bob, so choosing sources and previewing need no administrator rights.
     */
    private final RestClient rest = PluginHost.as("bob");

    @Test
    void sourcesAreChosenAndTheirIssuesPreviewed()
    {
        // Searches match name fragments without regard to case, and the checks only look at the
        // first result's start.
        assertTrue(rest.get("/rest/boards?name=demo").body().startsWith("[{\"id\":1,\"name\":\"DEMO board\""));
        assertTrue(rest.get("/rest/filters?name=checkout").body().startsWith("[{\"id\":10602,"));
        assertTrue(rest.get("/rest/projects/find?name=pla").body().startsWith("[{\"id\":10001,\"key\":\"PLAT\""));
        String projects = rest.post("/rest/projects/list", "{\"ids\":[10001]}").body();
        assertTrue(projects.contains("\"title\":{\"value\":\"P1\"}") && projects.contains("\"name\":\"Infrastructure\""), projects);
        // Board 2 and filter 10600 together cover both the PLAT and DEMO projects, so the answer
        // lists each project once per source set.
        String sourceProjects = rest.post("/rest/plan/setup/projects",
                "{\"issueSources\":[{\"type\":\"Board\",\"value\":\"2\"},{\"type\":\"Filter\",\"value\":\"10600\"}]}").body();
        assertTrue(sourceProjects.contains("\"key\":\"PLAT\"") && sourceProjects.contains("\"key\":\"DEMO\""), sourceProjects);

        // Board 2 takes in at least issues 10408 to 10410; other issues may also be present.
        List<String> issues = preview("{\"sources\":[{\"id\":7,\"type\":\"Board\",\"value\":\"2\"}],\"excludedVersions\":[]}");
        assertTrue(issues.containsAll(Arrays.asList("10408", "10409", "10410")), issues.toString());
        // The filter source and a custom query written to match the same issues give the same two
        // ids in the same order.
        assertEquals(Arrays.asList("10400", "10402"),
                preview("{\"sources\":[{\"id\":8,\"type\":\"Filter\",\"value\":\"10602\"}],\"excludedVersions\":[]}"),
                "a filter source holds only the open DEMO issues labelled checkout");
        assertEquals(Arrays.asList("10400", "10402"), preview("{\"sources\":[{\"id\":1,\"type\":\"Custom\","
                + "\"value\":\"project = DEMO AND labels = checkout AND statusCategory != Done\"}],\"excludedVersions\":[]}"),
                "a custom source holds only the issues its query matches");
    }

    @Test
    void releasesStatusesAndCompletionNarrowPreviewAndCount()
    {
        // Without completed issues 10406 is included and 10401 is left out.
        List<String> open = preview(DEMO + "]}");
        assertTrue(open.contains("10406") && !open.contains("10401"), open.toString());
        // Excluding version 10102 removes exactly one issue, 10406.
        List<String> withoutRelease = preview(DEMO + "10102]}");
        assertEquals(open.size() - 1, withoutRelease.size());
        assertFalse(withoutRelease.contains("10406"));
        // includeCompleted brings back the completed issues, here 10401 and 10407, alongside
        // 10406.
        assertTrue(preview(DEMO + "],\"filter\":{\"includeCompleted\":true}}").containsAll(Arrays.asList("10401", "10407", "10406")));
        // Restricting to status id 1 keeps 10406 but drops 10400.
        List<String> toDo = preview(DEMO + "],\"filter\":{\"statusIds\":[\"1\"]}}");
        assertTrue(toDo.contains("10406") && !toDo.contains("10400"), toDo.toString());
    }

    @Test
    void invalidSetupsAreRefusedAndCountingNeedsTheWizard()
    {
        // A setup with no sources is refused with 400.
        assertEquals(400, rest.post("/rest/plan/setup/issues", "{\"sources\":[],\"excludedVersions\":[]}").status());
        // A non-numeric project value is refused with 400.
        assertEquals(400, rest.post("/rest/plan/setup/issues/count", DEMO.replace("10000", "DEMO") + "]}").status());
        assertEquals(400, rest.post("/rest/plan/setup/issues/count", "{\"sources\":[{\"id\":1,\"type\":\"Project\",\"value\":\"1\"}]}").status());
        // Listing source projects without any issueSources key is refused with 400.
        assertEquals(400, rest.post("/rest/plan/setup/projects", "{}").status());
        InMemoryFeatureService features = PluginHost.bean(InMemoryFeatureService.class);
        features.toggleFeature(new Feature(InMemoryFeatureService.NEW_PLAN_WIZARD), false);
        try
        {
            // With the wizard off, counting answers 403 even for an empty body, while the preview
            // still answers 200.
            assertEquals(403, rest.post("/rest/plan/setup/issues/count", "{}").status());
            assertEquals(200, rest.post("/rest/plan/setup/issues", DEMO + "]}").status());
        }
        finally
        {
            features.toggleFeature(new Feature(InMemoryFeatureService.NEW_PLAN_WIZARD), true);
        }
    }

    /**
     * The ids of the previewed issues, checked against the count of the same request.
     */
    private List<String> preview(final String request)
    {
        JsonArray issues = rest.post("/rest/plan/setup/issues", request).json().getAsJsonObject().getAsJsonArray("issues");
        List<String> ids = new ArrayList<>();
        // Ids keep the reply's order, which the filter and custom source assertions compare
        // exactly.
        issues.forEach(issue -> ids.add(issue.getAsJsonObject().get("id").getAsString()));
        assertEquals(ids.size(), rest.post("/rest/plan/setup/issues/count", request).json().getAsJsonObject().get("count").getAsInt());
        return ids;
    }
}
