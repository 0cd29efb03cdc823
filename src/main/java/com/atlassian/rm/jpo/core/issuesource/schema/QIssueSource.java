/*
 * Maps the ISSUE_SOURCE table for QueryDSL queries, giving typed paths to its columns. The id path
 * comes from the base entity, and the plan column is a foreign key to the plan table.
 */
package com.atlassian.rm.jpo.core.issuesource.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.core.plan.schema.QPlan;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

public class QIssueSource extends QEntity<QIssueSource>
{
    private final NumberPath<Long> plan = createForeignKeyColumn("plan", "PLAN_ID", QPlan.class);
    /**
     * Holds the enum constant name of the type, as written by QueryDslIssueSourcePersistence.
     */
    private final StringPath sourceType = createStringColumn("sourceType", "SOURCE_TYPE");
    private final StringPath sourceValue = createStringColumn("sourceValue", "SOURCE_VALUE");
    /**
     * Null when a source has no conversion factor.
     */
    private final NumberPath<Double> planningUnitConversionFactor = createDoubleColumn("planningUnitConversionFactor", "PLANNING_UNIT_CONVERSION_FACTOR");

    public QIssueSource(final String alias)
    {
        super(QIssueSource.class, alias, "ISSUE_SOURCE");
    }

    public NumberPath<Long> plan()
    {
        return plan;
    }

    public StringPath sourceType()
    {
        return sourceType;
    }

    public StringPath sourceValue()
    {
        return sourceValue;
    }

    public NumberPath<Double> planningUnitConversionFactor()
    {
        return planningUnitConversionFactor;
    }
}
