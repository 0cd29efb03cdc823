/*
 * Builds Query DSL handles for the component table. It is used by the component persistence, and
 * each call returns a new instance.
 */
package com.atlassian.rm.jpo.core.scenario.issue.component.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.issue.component.schema.QScenarioIssueComponentFactory")
public class QScenarioIssueComponentFactory implements QEntityFactory<QScenarioIssueComponent>
{
    /**
     * The alias that table() uses when the caller gives none.
     */
    private static final String DEFAULT_ALIAS = "scenarioIssueComponent";

    @Override
    public QScenarioIssueComponent table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QScenarioIssueComponent table(final String alias)
    {
        return new QScenarioIssueComponent(alias);
    }
}
