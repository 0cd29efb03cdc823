/*
 * Spring bean that applies the generic scenario ranking of BaseScenarioRankService to issues. It
 * pairs the scenario issue persistence with the issue-domain key rank service, which ranks real
 * issues under their own ids.
 */
package com.atlassian.rm.jpo.core.rank;

import com.atlassian.rm.jpo.core.scenario.issue.ScenarioIssuePersistence;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Ranks issues in a scenario: the scenario rows of the ranked issues are made sure to exist, then their
 * scenario-ranged keys are moved.
 */
@Component ("com.atlassian.rm.jpo.core.rank.DefaultScenarioIssueRankService")
public class DefaultScenarioIssueRankService extends BaseScenarioRankService implements ScenarioIssueRankService
{
    @Autowired
    public DefaultScenarioIssueRankService(final ScenarioIssuePersistence persistence, final IssueDomainKeyRankService keyRankService)
    {
        super(persistence, keyRankService);
    }
}
