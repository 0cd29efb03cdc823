/*
 * Posts a front end error report and checks the last mail sent: its subject is built from the
 * message, and its body carries the details. A report without a message is refused, and so is a
 * user without rights.
 */
package com.atlassian.rm.jpo.rest.service.error;

import com.atlassian.rm.common.env.email.EnvironmentEmail;
import com.atlassian.rm.common.env.email.EnvironmentEmailService;
import com.atlassian.rm.jpo.testing.PluginHost;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * An error report of the front end is mailed to the administrators.
 */
class ErrorReportRestTest
{
    @Test
    void aReportIsMailedAndOneWithoutMessageRefused()
    {
        assertEquals(204, PluginHost.rest().post("/rest/errors",
                "{\"message\":\"Cannot read rank\",\"details\":\"at roadmap.js:10\",\"url\":\"/plan/7\"}").status());
        List<EnvironmentEmail> mails = PluginHost.bean(EnvironmentEmailService.class).getSentEmails();
        // Earlier tests may have sent mail, so only the last one is checked.
        EnvironmentEmail mail = mails.get(mails.size() - 1);
        assertEquals("Error report: Cannot read rank", mail.getSubject());
        assertTrue(mail.getBody().contains("at roadmap.js:10"));
        // A report without a message is refused with 400.
        assertEquals(400, PluginHost.rest().post("/rest/errors", "{\"details\":\"x\"}").status());
        // The user nobody gets 403, even with a valid report.
        assertEquals(403, PluginHost.as("nobody").post("/rest/errors", "{\"message\":\"x\"}").status());
    }
}
