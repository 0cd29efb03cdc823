/*
 * Exposes the single enrichment loader this component is built with, so the commit side can reach
 * its onIssueCommitted and invalidate the cached values of issues it wrote.
 */
package com.atlassian.rm.jpo.issueloading;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Hands the scenario commit what issue loading keeps of Jira issues, so that it drops the former
 * state of an issue the commit wrote.
 */
@Component("com.atlassian.rm.jpo.issueloading.IssuePostCommitServiceProxy")
public class IssuePostCommitServiceProxy
{
    private final IssueEnrichmentLoader enrichmentLoader;

    @Autowired
    public IssuePostCommitServiceProxy(final IssueEnrichmentLoader enrichmentLoader)
    {
        this.enrichmentLoader = enrichmentLoader;
    }

    /**
     * Returns the same instance that readers of enrichment values use, so invalidating through it
     * clears their cache.
     */
    public IssueEnrichmentLoader get()
    {
        return enrichmentLoader;
    }
}
