/*
 * Describes the SCENARIO_ISSUE_COMPONENT table for Query DSL: each row links one scenario issue
 * row to one component id. The component persistence reads and replaces these rows through its
 * value list base class.
 */
package com.atlassian.rm.jpo.core.scenario.issue.component.schema;

import com.atlassian.rm.jpo.core.scenario.common.sql.QMultiValueEntity;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssue;
import com.querydsl.core.types.dsl.NumberPath;

public class QScenarioIssueComponent extends QMultiValueEntity<QScenarioIssueComponent>
{
    /**
     * A foreign key to the scenario issue row id; it is the column that groups the components of
     * one issue.
     */
    private final NumberPath<Long> scenarioIssue =
            createForeignKeyColumn("scenarioIssue", "SCENARIO_ISSUE_ID", QScenarioIssue.class);
    /**
     * Holds one component id per row; an issue with three components has three rows.
     */
    private final NumberPath<Long> componentId = createLongColumn("componentId", "COMPONENT_ID");

    public QScenarioIssueComponent(final String alias)
    {
        super(QScenarioIssueComponent.class, alias, "SCENARIO_ISSUE_COMPONENT");
    }

    public NumberPath<Long> scenarioIssue()
    {
        return scenarioIssue;
    }

    public NumberPath<Long> componentId()
    {
        return componentId;
    }
}
