/*
 * Spring bean that hands out table models for the issue-link table, using a fixed alias when the
 * caller gives none.
 */
package com.atlassian.rm.jpo.core.scenario.issuelink.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.issuelink.schema.QScenarioIssueLinkFactory")
public class QScenarioIssueLinkFactory implements QEntityFactory<QScenarioIssueLink>
{
    private static final String DEFAULT_ALIAS = "scenarioIssueLink";

    @Override
    public QScenarioIssueLink table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QScenarioIssueLink table(final String alias)
    {
        // Builds a fresh model on every call instead of caching one.
        return new QScenarioIssueLink(alias);
    }
}
