package com.atlassian.rm.jpo.core.rank;

/**
 * Ranks the versions of a scenario.
 */
public interface ScenarioVersionRankService extends ScenarioRankService
{
}
