/*
 * Stand-in for Jira (the host application): its mail server. Mails are kept in memory, in the
 * order they were given; no mail leaves the machine.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.common.env.email.EnvironmentEmail;
import com.atlassian.rm.common.env.email.EnvironmentEmailService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.jira.InMemoryEmailService")
public class InMemoryEmailService implements EnvironmentEmailService
{
    private final InMemoryJira jira;
    private final List<EnvironmentEmail> sent = new ArrayList<>();

    @Autowired
    public InMemoryEmailService(final InMemoryJira jira)
    {
        this.jira = jira;
    }

    @Override
    public void sendToAdministrators(final String subject, final String body) throws EnvironmentServiceException
    {
        send(jira.locked(d -> d.administratorsEmail), subject, body);
    }

    @Override
    public synchronized void send(final String recipient, final String subject, final String body)
            throws EnvironmentServiceException
    {
        if (recipient == null || !recipient.contains("@"))
        {
            throw new EnvironmentServiceException("Not a mail address: " + recipient);
        }
        sent.add(new EnvironmentEmail(Collections.singletonList(recipient), subject == null ? "" : subject,
            body == null ? "" : body, System.currentTimeMillis()));
    }

    @Override
    public synchronized List<EnvironmentEmail> getSentEmails()
    {
        return Collections.unmodifiableList(new ArrayList<>(sent));
    }
}
