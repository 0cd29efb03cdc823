/*
 * Stand-in for the internal library com.atlassian.rm.common (env layer): the host's mail service. The stand-in
 * keeps the mails it is given in memory; no mail leaves the machine.
 */
package com.atlassian.rm.common.env.email;

import com.atlassian.rm.common.env.EnvironmentServiceException;

import java.util.List;

public interface EnvironmentEmailService
{
    /**
     * Sends a mail to the host's administrators (the address the host has configured for them).
     */
    void sendToAdministrators(String subject, String body) throws EnvironmentServiceException;

    /**
     * The mails sent so far, oldest first.
     */
    List<EnvironmentEmail> getSentEmails();
}
