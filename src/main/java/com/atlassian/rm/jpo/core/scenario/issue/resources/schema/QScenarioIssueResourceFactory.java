/*
 * Spring-managed source of QScenarioIssueResource instances: table() uses one fixed alias, while
 * table(alias) lets one query use the resource table more than once under distinct aliases.
 */
package com.atlassian.rm.jpo.core.scenario.issue.resources.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.issue.resources.schema.QScenarioIssueResourceFactory")
public class QScenarioIssueResourceFactory implements QEntityFactory<QScenarioIssueResource>
{
    private static final String DEFAULT_ALIAS = "scenarioIssueResource";

    @Override
    public QScenarioIssueResource table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QScenarioIssueResource table(final String alias)
    {
        return new QScenarioIssueResource(alias);
    }
}
