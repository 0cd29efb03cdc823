/*
 * QueryDSL mapping of the SCENARIO_ISSUE_LABEL table, where each row ties one label string to one
 * scenario issue, so an issue with three labels has three rows.
 */
package com.atlassian.rm.jpo.core.scenario.issue.labels.schema;

import com.atlassian.rm.jpo.core.scenario.common.sql.QMultiValueEntity;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssue;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

public class QScenarioIssueLabel extends QMultiValueEntity<QScenarioIssueLabel>
{
    /**
     * Declared as a foreign key to QScenarioIssue; queries join it to that table's id.
     */
    private final NumberPath<Long> scenarioIssue =
            createForeignKeyColumn("scenarioIssue", "SCENARIO_ISSUE_ID", QScenarioIssue.class);
    private final StringPath label = createStringColumn("label", "LABEL");

    public QScenarioIssueLabel(final String alias)
    {
        super(QScenarioIssueLabel.class, alias, "SCENARIO_ISSUE_LABEL");
    }

    public NumberPath<Long> scenarioIssue()
    {
        return scenarioIssue;
    }

    public StringPath label()
    {
        return label;
    }
}
