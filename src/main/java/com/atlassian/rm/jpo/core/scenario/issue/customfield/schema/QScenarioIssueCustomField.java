/*
 * Describes the SCENARIO_ISSUE_CUSTOM_FIELD table for Query DSL on top of QMultiValueEntity. Each
 * field maps a property name to a column, and the accessors hand these paths to the custom field
 * persistence. That persistence writes exactly one value column per row according to valueType and
 * reads it back the same way. The alias passed to the constructor is the name that queries use for
 * this table.
 */
package com.atlassian.rm.jpo.core.scenario.issue.customfield.schema;

import com.atlassian.rm.jpo.core.scenario.common.sql.QMultiValueEntity;
import com.atlassian.rm.jpo.core.scenario.issue.schema.QScenarioIssue;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * The custom field values of an issue in a scenario, one row per custom field. The value sits in the
 * column of its kind; a multi-value is a JSON array of strings. combinedKey (custom field and
 * scenario issue row) is unique.
 */
public class QScenarioIssueCustomField extends QMultiValueEntity<QScenarioIssueCustomField>
{
    /**
     * The foreign key to the scenario issue row id; bulk removal joins on it to reach the issue
     * and its scenario.
     */
    private final NumberPath<Long> scenarioIssue =
            createForeignKeyColumn("scenarioIssue", "SCENARIO_ISSUE_ID", QScenarioIssue.class);
    /**
     * The property is named planCustomFieldId but maps to the CUSTOM_FIELD_ID column; queries
     * filter fields by it.
     */
    private final NumberPath<Long> planCustomFieldId = createLongColumn("planCustomFieldId", "CUSTOM_FIELD_ID");
    /**
     * The persistence fills this with a key of the form cf:<field id>-si:<row id>, and deletes by
     * it before inserting, so that each field and issue keeps one row.
     */
    private final StringPath combinedKey = createStringColumn("combinedKey", "COMBINED_KEY");
    private final NumberPath<Long> longValue = createLongColumn("longValue", "LONG_VALUE");
    private final NumberPath<Double> doubleValue = createDoubleColumn("doubleValue", "DOUBLE_VALUE");
    private final StringPath stringValue = createStringColumn("stringValue", "STRING_VALUE");
    private final StringPath textValue = createStringColumn("textValue", "TEXT_VALUE");
    /**
     * Holds the list as JSON text, for example ["a","b"], because the table has no list column.
     */
    private final StringPath multiStringValue = createStringColumn("multiStringValue", "MULTI_STRING_VALUE");
    private final StringPath valueType = createStringColumn("valueType", "VALUE_TYPE");

    public QScenarioIssueCustomField(final String alias)
    {
        super(QScenarioIssueCustomField.class, alias, "SCENARIO_ISSUE_CUSTOM_FIELD");
    }

    public NumberPath<Long> scenarioIssue()
    {
        return scenarioIssue;
    }

    public NumberPath<Long> planCustomFieldId()
    {
        return planCustomFieldId;
    }

    public StringPath combinedKey()
    {
        return combinedKey;
    }

    public NumberPath<Long> longValue()
    {
        return longValue;
    }

    public NumberPath<Double> doubleValue()
    {
        return doubleValue;
    }

    public StringPath stringValue()
    {
        return stringValue;
    }

    public StringPath textValue()
    {
        return textValue;
    }

    public StringPath multiStringValue()
    {
        return multiStringValue;
    }

    /**
     * Which value column holds the value (LONG, DOUBLE, STRING, TEXT or MULTI_STRING); null when
     * the field was changed to no value.
     */
    public StringPath valueType()
    {
        return valueType;
    }
}
