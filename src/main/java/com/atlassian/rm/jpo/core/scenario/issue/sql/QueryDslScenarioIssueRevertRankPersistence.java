/*
 * Reverts the rank of scenario issues by deleting, for each requested item key, its rank entry
 * within the request's scenario. The change sequences returned by the rank service are merged into
 * one, which the caller receives; an empty key list yields an empty sequence.
 */
package com.atlassian.rm.jpo.core.scenario.issue.sql;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.rank.IssueDomainKeyRankService;
import com.atlassian.rm.jpo.core.rank.RangedItemKey;
import com.atlassian.rm.jpo.core.scenario.common.data.BatchScenarioRevertRequest;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.data.ScenarioChangeSequence;
import com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssueRevertRankPersistence;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.issue.sql.QueryDslScenarioIssueRevertRankPersistence")
class QueryDslScenarioIssueRevertRankPersistence implements ScenarioIssueRevertRankPersistence
{
    private final IssueDomainKeyRankService issueDomainKeyRankService;

    @Autowired
    QueryDslScenarioIssueRevertRankPersistence(final IssueDomainKeyRankService issueDomainKeyRankService)
    {
        this.issueDomainKeyRankService = issueDomainKeyRankService;
    }

    @Override
    public ScenarioChangeSequence revertRank(final ConnectionAdapter connection, final BatchScenarioRevertRequest revertRequest)
            throws Exception
    {
        // A single sequence collects the changes of all keys in request order.
        final ScenarioChangeSequence changeSequence = new ScenarioChangeSequence();
        final long scenarioId = revertRequest.getScenario().getScenarioId();
        for (String itemKey : revertRequest.getItemKeys())
        {
            // Each key is ranged by the scenario id, so only this scenario's rank entries are
            // touched; tryDelete is called for every key, and the change sequence it returns is
            // merged in.
            changeSequence.incorporate(issueDomainKeyRankService
                    .tryDelete(connection, RangedItemKey.ranged(scenarioId, itemKey))
                    .getChangeSequence());
        }
        return changeSequence;
    }
}
