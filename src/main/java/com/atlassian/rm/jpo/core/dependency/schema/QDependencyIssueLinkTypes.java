/*
 * Querydsl table description for DEPENDENCY_ISSUE_LINK_TYPES, one row per dependency link type,
 * holding its id and its direction.
 */
package com.atlassian.rm.jpo.core.dependency.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.NumberPath;

public class QDependencyIssueLinkTypes extends QEntity<QDependencyIssueLinkTypes>
{
    /**
     * Each column is built from the property name used in queries and the database column name;
     * the two columns mirror the two fields of DependencyIssueLinkType.
     */
    private final NumberPath<Long> issueLinkTypeId = createLongColumn("issueLinkTypeId", "ISSUE_LINK_TYPE_ID");
    private final BooleanPath isOutward = createBooleanColumn("isOutward", "IS_OUTWARD");

    public QDependencyIssueLinkTypes(final String alias)
    {
        super(QDependencyIssueLinkTypes.class, alias, "DEPENDENCY_ISSUE_LINK_TYPES");
    }

    public NumberPath<Long> issueLinkTypeId()
    {
        return issueLinkTypeId;
    }

    public BooleanPath isOutward()
    {
        return isOutward;
    }
}
