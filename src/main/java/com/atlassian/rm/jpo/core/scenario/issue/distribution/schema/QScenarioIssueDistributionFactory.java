/*
 * Creates QScenarioIssueDistribution table handles for Spring-wired code. The no-argument table()
 * always uses the same fixed alias, while table(alias) lets a query refer to the table under
 * several different names.
 */
package com.atlassian.rm.jpo.core.scenario.issue.distribution.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.issue.distribution.schema.QScenarioIssueDistributionFactory")
public class QScenarioIssueDistributionFactory implements QEntityFactory<QScenarioIssueDistribution>
{
    private static final String DEFAULT_ALIAS = "scenarioIssueDistribution";

    @Override
    public QScenarioIssueDistribution table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QScenarioIssueDistribution table(final String alias)
    {
        return new QScenarioIssueDistribution(alias);
    }
}
