package com.atlassian.rm.jpo.issueloading;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Drops the plugin values issue loading keeps of a committed issue, since the commit wrote them.
 */
@Component("com.atlassian.rm.jpo.issueloading.DefaultIssuePostCommitService")
public class DefaultIssuePostCommitService implements IssuePostCommitService
{
    private final IssueEnrichmentLoader enrichmentLoader;

    @Autowired
    public DefaultIssuePostCommitService(final IssueEnrichmentLoader enrichmentLoader)
    {
        this.enrichmentLoader = enrichmentLoader;
    }

    @Override
    public void onIssueCommitted(final long planId, final long issueId)
    {
        enrichmentLoader.invalidate(issueId);
    }
}
