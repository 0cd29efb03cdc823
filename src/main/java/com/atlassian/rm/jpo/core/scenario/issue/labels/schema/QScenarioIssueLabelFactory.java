/*
 * Spring-managed source of QScenarioIssueLabel instances: table() uses one fixed alias, and
 * table(alias) lets one query use the label table more than once under distinct aliases.
 */
package com.atlassian.rm.jpo.core.scenario.issue.labels.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.issue.labels.schema.QScenarioIssueLabelFactory")
public class QScenarioIssueLabelFactory implements QEntityFactory<QScenarioIssueLabel>
{
    private static final String DEFAULT_ALIAS = "scenarioIssueLabel";

    @Override
    public QScenarioIssueLabel table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QScenarioIssueLabel table(final String alias)
    {
        return new QScenarioIssueLabel(alias);
    }
}
