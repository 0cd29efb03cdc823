/*
 * Reads Jira values as bob through the lookup REST resources: custom field options, components,
 * issues, users, and groups with users. Option 10303 is disabled. The second test checks which
 * calls include that option, across bulk and per-field answers, and that unknown fields or issues
 * give empty results.
 */
package com.atlassian.rm.jpo.rest.service.customfield;

import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.RestClient;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Looking up Jira values (options, components, issues, users and groups) while editing.
 */
class CustomFieldRestTest
{
    /**
     * The JSON fragment of the disabled option, searched for in answer bodies.
     */
    private static final String DISABLED = "\"id\":10303";
    private final RestClient rest = PluginHost.as("bob");

    @Test
    void jiraValuesAreLookedUp()
    {
        String options = rest.post("/rest/customfield/getSettableOptions", "{\"customFieldId\":10020,\"projectId\":10000,"
                + "\"issueTypeId\":\"10001\"}").body();
        // Only the start of the options list is checked; Low, with id 10300, comes first.
        assertTrue(options.startsWith("[{\"id\":10300,\"customFieldId\":10020,\"value\":\"Low\""), options);
        assertTrue(rest.get("/rest/customfield/10020/getOptionsForIssue/10400").body().contains("\"value\":\"High\""));
        assertTrue(rest.get("/rest/customfield/getAllOptions").body().contains(DISABLED));
        assertEquals("[{\"id\":10201,\"name\":\"Backend\",\"description\":\"Order services\",\"projectId\":10000,"
                + "\"assigneeType\":0}]", rest.post("/rest/components/list", "{\"ids\":[10201]}").body());
        assertTrue(rest.post("/rest/issue/get", "{\"issueIds\":[10409]}").body()
                .startsWith("{\"issues\":[{\"id\":10409,\"key\":\"PLAT-2\",\"summary\":\"Metrics pipeline\""));
        String users = rest.post("/rest/users/get", "{\"keys\":[\"alice\",\"nobody\"]}").body();
        // The unknown key nobody is left out of the answer rather than failing the request.
        assertTrue(users.startsWith("{\"users\":[{\"key\":\"alice\",") && !users.contains("nobody"), users);
        String found = rest.post("/rest/groupsandusers", "{\"query\":\"jira-adm\"}").body();
        // The query jira-adm matches a group name and no user.
        assertEquals("{\"users\":[],\"groups\":[\"jira-administrators\"]}", found);
        assertTrue(rest.post("/rest/groupsandusers", "{\"query\":\"ali\"}").body().contains("\"displayName\":\"Alice Planner\""));
    }

    @Test
    void disabledOptionsAreOfferedOnlyWhereValuesAreRead()
    {
        String bulk = rest.post("/rest/customfield/getOptionsInBulk", "{\"customFieldOptionsRequests\":[{\"customFieldId\":10020},"
                + "{\"customFieldId\":10020,\"projectId\":10000},{\"customFieldId\":10099}]}").body();
        // Splitting on the start of each answer object gives the text before the first answer plus
        // one part per request, so 3 requests give 4 parts.
        String[] answers = bulk.split("\\{\"customFieldId\":");
        assertEquals(4, answers.length, bulk);
        // Without a project the disabled option is offered; with project 10000 it is not, while
        // option 10302 still is.
        assertTrue(answers[1].contains(DISABLED) && !answers[2].contains(DISABLED) && answers[2].contains("\"id\":10302"), bulk);
        // An unknown field gets an answer with an empty options list.
        assertTrue(answers[3].startsWith("10099,\"options\":[]"), bulk);
        // Fetching options by id returns the disabled option first.
        assertTrue(rest.post("/rest/customfield/getOptions", "{\"optionIds\":[10303,1]}").body().startsWith("[{" + DISABLED));
        // Settable options leave out the disabled one.
        assertFalse(rest.post("/rest/customfield/getSettableOptions", "{\"customFieldId\":10020}").body().contains(DISABLED));
        String visible = rest.post("/rest/customfield/getVisibleOptions", "{\"customFieldIds\":[10020],\"projectIds\":[10001]}").body();
        assertTrue(visible.contains(DISABLED), visible);
        // An unknown issue gives an empty list.
        assertEquals("[]", rest.get("/rest/customfield/10020/getOptionsForIssue/1").body());
    }
}
