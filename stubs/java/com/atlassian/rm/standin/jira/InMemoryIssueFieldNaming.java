/*
 * Stand-in for Jira (the host application): the names of the fields of its issue index that the
 * plugin uses, as the seed's "fieldNaming" gives them.
 */
package com.atlassian.rm.standin.jira;

import com.atlassian.rm.jpo.env.lucene.IssueFieldNaming;
import com.atlassian.rm.jpo.env.lucene.IssueFieldNamingDefinition;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.standin.jira.InMemoryIssueFieldNaming")
public class InMemoryIssueFieldNaming implements IssueFieldNaming
{
    private final InMemoryJira jira;

    @Autowired
    public InMemoryIssueFieldNaming(final InMemoryJira jira)
    {
        this.jira = jira;
    }

    @Override
    public IssueFieldNamingDefinition get()
    {
        return jira.locked(d -> new IssueFieldNamingDefinition(d.fieldNaming.id, d.fieldNaming.project,
            d.fieldNaming.fixVersion, d.fieldNaming.laterRelease, d.fieldNaming.teamId, d.fieldNaming.resources,
            d.fieldNaming.excludedForPlans, d.fieldNaming.issueLink));
    }
}
