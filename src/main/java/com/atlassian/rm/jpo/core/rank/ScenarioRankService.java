/*
 * The issue, stage and version subinterfaces add no methods of their own.
 */
package com.atlassian.rm.jpo.core.rank;

import com.atlassian.rm.jpo.core.rank.data.RankRequest;

/**
 * Ranks the items of one kind within a scenario.
 */
public interface ScenarioRankService
{
    ScenarioRankOperationResponse rank(RankRequest request) throws Exception;
}
