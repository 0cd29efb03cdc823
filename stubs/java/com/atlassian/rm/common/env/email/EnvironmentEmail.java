/*
 * Stand-in for the internal library com.atlassian.rm.common (env layer): one mail given to the host's mail service.
 */
package com.atlassian.rm.common.env.email;

public final class EnvironmentEmail
{
    private final String subject;
    private final String body;

    public EnvironmentEmail(final String subject, final String body)
    {
        this.subject = subject;
        this.body = body;
    }

    public String getSubject()
    {
        return subject;
    }

    public String getBody()
    {
        return body;
    }
}
