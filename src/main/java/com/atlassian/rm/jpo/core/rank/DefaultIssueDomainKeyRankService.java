/*
 * Spring bean that ranks issue keys by setting up the shared BaseKeyRankService for the ISSUE
 * domain. The default-range converter is IssueRangeToIdConverter. So a real issue in the default
 * range is ranked under its own issue id, and other keys get generated negative ids.
 * getScenarioEntityType tells the base class which scenario entity these keys belong to.
 */
package com.atlassian.rm.jpo.core.rank;

import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.transaction.TransactionHandler;
import com.atlassian.rm.jpo.core.scenario.common.result.changesequence.ScenarioEntityChangeSequenceService;
import com.atlassian.rm.jpo.core.scenario.issue.data.ScenarioIssue;
import com.atlassian.rm.jpo.env.rank.EnvironmentRankService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Issue ranks: a real issue keeps its environment rank as its default rank; scenario ranks get ids of their own.
 */
@Component ("com.atlassian.rm.jpo.core.rank.DefaultIssueDomainKeyRankService")
public class DefaultIssueDomainKeyRankService extends BaseKeyRankService<ScenarioIssue> implements IssueDomainKeyRankService
{
    @Autowired
    public DefaultIssueDomainKeyRankService(final DatabaseProvider databaseProvider,
            final EnvironmentRankService environmentRankService,
            final RangedItemKeyToRankIdConverterFactory rangedItemKeyToRankIdConverterFactory,
            final ScenarioEntityChangeSequenceService changeSequenceService,
            final IssueRangeToIdConverter defaultRangeConverter,
            final TransactionHandler transactionHandler)
    {
        // The domain and the converter are all that set this service apart from the stage and
        // version services. With GeneratedRangeToIdConverter instead, real issues would no longer
        // share their rank with the environment.
        super(RankPersistenceDomain.ISSUE, databaseProvider, environmentRankService, rangedItemKeyToRankIdConverterFactory,
                changeSequenceService, defaultRangeConverter, transactionHandler);
    }

    @Override
    protected Class<ScenarioIssue> getScenarioEntityType()
    {
        return ScenarioIssue.class;
    }
}
