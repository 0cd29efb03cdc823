/*
 * Creates a program, adds two custom fields, removes one, and reads the rest as bob, who may read
 * but not add.
 */
package com.atlassian.rm.jpo.rest.service.customfield.program;

import com.atlassian.rm.jpo.testing.PluginHost;
import com.atlassian.rm.jpo.testing.RestClient;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A program shows the custom fields added to it.
 */
class ProgramCustomFieldRestTest
{
    @Test
    void customFieldsAreAddedToAProgramAndRemoved()
    {
        RestClient rest = PluginHost.rest();
        long id = rest.post("/rest/programs/", "{\"title\":\"Fields\"}").json().getAsJsonObject().get("id").getAsLong();
        // Unclosed prefix; each call appends the id array and the closing brace.
        String fields = "{\"programId\":" + id + ",\"customFieldIds\":";
        assertEquals(204, rest.post("/rest/customfield/program/add", fields + "[10010,10011]}").status());
        assertEquals(204, rest.post("/rest/customfield/program/delete", fields + "[10010]}").status());
        // The answer is the bare list of the remaining field ids.
        assertEquals("[10011]", PluginHost.as("bob").get("/rest/customfield/program/" + id).body());
        assertEquals(403, PluginHost.as("bob").post("/rest/customfield/program/add", fields + "[10010]}").status());
    }
}
