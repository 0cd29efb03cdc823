package com.atlassian.rm.jpo.core.rank;

/**
 * Ranks the stages of a scenario.
 */
public interface ScenarioStageRankService extends ScenarioRankService
{
}
