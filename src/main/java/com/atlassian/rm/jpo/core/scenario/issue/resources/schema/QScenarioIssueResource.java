/*
 * QueryDSL mapping of the SCENARIO_ISSUE_RESOURCE table: each row links one resource item key to
 * one scenario issue, so an issue with two resources has two rows.
 */
package com.atlassian.rm.jpo.core.scenario.issue.resources.schema;

import com.atlassian.rm.jpo.core.scenario.common.sql.QMultiValueEntity;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssue;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

public class QScenarioIssueResource extends QMultiValueEntity<QScenarioIssueResource>
{
    /**
     * Declared as a foreign key to QScenarioIssue, the same way as the issue column of the label
     * table.
     */
    private final NumberPath<Long> scenarioIssue =
            createForeignKeyColumn("scenarioIssue", "SCENARIO_ISSUE_ID", QScenarioIssue.class);
    private final StringPath resourceItemKey = createStringColumn("resourceItemKey", "RESOURCE_ITEM_KEY");

    public QScenarioIssueResource(final String alias)
    {
        super(QScenarioIssueResource.class, alias, "SCENARIO_ISSUE_RESOURCE");
    }

    public NumberPath<Long> scenarioIssue()
    {
        return scenarioIssue;
    }

    public StringPath resourceItemKey()
    {
        return resourceItemKey;
    }
}
