/*
 * Stand-in for Jira (the host application): its mail server. Mails are kept in memory, in the
 * order they were given; no mail leaves the machine.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.common.env.email.EnvironmentEmail;
import com.atlassian.rm.common.env.email.EnvironmentEmailService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.jira.InMemoryEmailService")
public class InMemoryEmailService implements EnvironmentEmailService
{
    private final List<EnvironmentEmail> sent = new ArrayList<>();

    @Override
    public synchronized void sendToAdministrators(final String subject, final String body)
    {
        sent.add(new EnvironmentEmail(subject, body));
    }

    @Override
    public synchronized List<EnvironmentEmail> getSentEmails()
    {
        return new ArrayList<>(sent);
    }
}
