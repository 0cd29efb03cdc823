/*
 * Describes the PLAN_USER_PROPERTY table for QueryDSL: a plan foreign key plus user key, property
 * key and property value columns, each read through an accessor.
 */
package com.atlassian.rm.jpo.core.planuserproperties.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.core.plan.schema.QPlan;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * One row per plan, user and property key; the value is JSON text.
 */
public class QPlanUserProperty extends QEntity<QPlanUserProperty>
{
    private final NumberPath<Long> plan = createForeignKeyColumn("plan", "PLAN_ID", QPlan.class);
    /**
     * Stored as text and, unlike plan, not declared as a foreign key.
     */
    private final StringPath userKey = createStringColumn("userKey", "USER_KEY");
    private final StringPath propertyKey = createStringColumn("propertyKey", "PROPERTY_KEY");
    /**
     * Holds the JSON value as text; converting it to and from JsonElement happens outside this
     * table description.
     */
    private final StringPath propertyValue = createStringColumn("propertyValue", "PROPERTY_VALUE");

    public QPlanUserProperty(final String alias)
    {
        super(QPlanUserProperty.class, alias, "PLAN_USER_PROPERTY");
    }

    public NumberPath<Long> plan()
    {
        return plan;
    }

    public StringPath userKey()
    {
        return userKey;
    }

    public StringPath propertyKey()
    {
        return propertyKey;
    }

    public StringPath propertyValue()
    {
        return propertyValue;
    }
}
