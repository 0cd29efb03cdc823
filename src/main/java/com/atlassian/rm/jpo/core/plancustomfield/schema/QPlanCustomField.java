/*
 * QueryDSL mapping of the PLAN_CUSTOM_FIELD table used by the SQL persistence; the id column that
 * the persistence orders by and reads comes from the QEntity base.
 */
package com.atlassian.rm.jpo.core.plancustomfield.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.core.plan.schema.QPlan;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.NumberPath;

public class QPlanCustomField extends QEntity<QPlanCustomField>
{
    /**
     * PLAN_ID is a foreign key to the plan table, and it is the column filtered on when listing
     * and updating.
     */
    private final NumberPath<Long> plan = createForeignKeyColumn("plan", "PLAN_ID", QPlan.class);
    private final NumberPath<Long> customFieldId = createLongColumn("customFieldId", "CUSTOM_FIELD_ID");
    /**
     * Read back through Boolean.TRUE.equals, so a missing value counts as false.
     */
    private final BooleanPath filteringAllowed = createBooleanColumn("filteringAllowed", "FILTERING_ALLOWED");

    public QPlanCustomField(final String alias)
    {
        super(QPlanCustomField.class, alias, "PLAN_CUSTOM_FIELD");
    }

    public NumberPath<Long> plan()
    {
        return plan;
    }

    public NumberPath<Long> customFieldId()
    {
        return customFieldId;
    }

    public BooleanPath filteringAllowed()
    {
        return filteringAllowed;
    }
}
