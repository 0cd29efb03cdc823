/*
 * Creates QueryDSL table handles for the scenario issue table, either under a fixed default alias
 * or under an alias the caller names, each call returning a fresh handle.
 */
package com.atlassian.rm.jpo.core.scenario.issue.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssueFactory")
public class QScenarioIssueFactory implements QEntityFactory<QScenarioIssue>
{
    /**
     * Every handle made by table() without an argument shares this alias, so two of them cannot be
     * joined in one query without clashing.
     */
    private static final String DEFAULT_ALIAS = "scenarioIssue";

    @Override
    public QScenarioIssue table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QScenarioIssue table(final String alias)
    {
        return new QScenarioIssue(alias);
    }
}
