/*
 * Describes the SCENARIO_ISSUE_DISTRIBUTION table for QueryDSL, exposing its columns as typed
 * paths that queries use for filters, selects and inserts. The alias chosen at construction names
 * this handle inside a query.
 */
package com.atlassian.rm.jpo.core.scenario.issue.distribution.schema;

import com.atlassian.rm.jpo.core.scenario.common.sql.QMultiValueEntity;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssue;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * How an issue's estimate is split over skills in a scenario: one row per skill (by item key) with
 * its share. original is true for the rows of the original-estimate distribution.
 */
public class QScenarioIssueDistribution extends QMultiValueEntity<QScenarioIssueDistribution>
{
    /**
     * A foreign key to the scenario issue table: it holds the issue's numeric row id, not its item
     * key.
     */
    private final NumberPath<Long> scenarioIssue =
            createForeignKeyColumn("scenarioIssue", "SCENARIO_ISSUE_ID", QScenarioIssue.class);
    private final StringPath skill = createStringColumn("skill", "SKILL_ITEM_KEY");
    private final NumberPath<Double> share = createDoubleColumn("share", "SHARE");
    /**
     * A single table holds both the current and the original distribution, so every read or delete
     * must filter on this column, or the two kinds get mixed.
     */
    private final BooleanPath original = createBooleanColumn("original", "IS_ORIGINAL");

    /**
     * Distinct aliases let one query use this table more than once.
     */
    public QScenarioIssueDistribution(final String alias)
    {
        super(QScenarioIssueDistribution.class, alias, "SCENARIO_ISSUE_DISTRIBUTION");
    }

    public NumberPath<Long> scenarioIssue()
    {
        return scenarioIssue;
    }

    public StringPath skill()
    {
        return skill;
    }

    public NumberPath<Double> share()
    {
        return share;
    }

    public BooleanPath original()
    {
        return original;
    }
}
