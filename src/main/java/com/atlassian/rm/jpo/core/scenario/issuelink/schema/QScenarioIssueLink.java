/*
 * QueryDSL table model for SCENARIO_ISSUE_LINK. It adds the link columns to the shared scenario
 * entity columns, which the extractor reads through itemKey() and scenarioType().
 */
package com.atlassian.rm.jpo.core.scenario.issuelink.schema;

import com.atlassian.rm.jpo.core.scenario.common.sql.QScenarioEntity;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * One row per issue link change in a scenario. Source and target are issue item keys and are
 * fixed once the link exists; only the link type (a Jira link type id) can change.
 */
public class QScenarioIssueLink extends QScenarioEntity<QScenarioIssueLink>
{
    private final StringPath source = createStringColumn("source", "SOURCE_ITEM_KEY");
    private final StringPath target = createStringColumn("target", "TARGET_ITEM_KEY");
    private final NumberPath<Long> type = createLongColumn("type", "LINK_TYPE_ID");
    /**
     * Paired with type to form a ScenarioField: the stored value plus whether the scenario changed
     * it, so a type can hold a value without being marked changed.
     */
    private final BooleanPath typeChanged = createBooleanColumn("typeChanged", "LINK_TYPE_CHANGED");

    public QScenarioIssueLink(final String alias)
    {
        // The alias names this table instance in queries, so two instances with different aliases
        // can appear in one query.
        super(QScenarioIssueLink.class, alias, "SCENARIO_ISSUE_LINK");
    }

    public StringPath source()
    {
        return source;
    }

    public StringPath target()
    {
        return target;
    }

    public NumberPath<Long> type()
    {
        return type;
    }

    public BooleanPath typeChanged()
    {
        return typeChanged;
    }
}
