package com.atlassian.rm.jpo.issueloading;

/**
 * Told by the scenario commit after it wrote an issue to Jira, so that issue loading drops what
 * it holds of the issue's former state.
 */
public interface IssuePostCommitService
{
    void onIssueCommitted(long planId, long issueId) throws Exception;
}
