/*
 * Stand-in for the internal library com.atlassian.rm.common (env layer): one mail given to the host's mail service.
 */
package com.atlassian.rm.common.env.email;

import java.util.List;
import java.util.Objects;

import com.google.common.collect.ImmutableList;

public final class EnvironmentEmail
{
    private final List<String> recipients;
    private final String subject;
    private final String body;
    private final long sentAt;

    public EnvironmentEmail(final List<String> recipients, final String subject, final String body, final long sentAt)
    {
        this.recipients = ImmutableList.copyOf(recipients);
        this.subject = Objects.requireNonNull(subject, "subject");
        this.body = Objects.requireNonNull(body, "body");
        this.sentAt = sentAt;
    }

    public List<String> getRecipients()
    {
        return recipients;
    }

    public String getSubject()
    {
        return subject;
    }

    public String getBody()
    {
        return body;
    }

    public long getSentAt()
    {
        return sentAt;
    }
}
