package com.atlassian.rm.jpo.core.rank;

/**
 * Ranks the issues of a scenario.
 */
public interface ScenarioIssueRankService extends ScenarioRankService
{
}
