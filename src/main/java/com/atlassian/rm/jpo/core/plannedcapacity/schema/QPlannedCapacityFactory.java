/*
 * Builds QueryDSL handles for planned capacity rows. The no-argument form uses one fixed alias,
 * and the alias form gives a handle its own name when a query needs separate names.
 */
package com.atlassian.rm.jpo.core.plannedcapacity.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.plannedcapacity.schema.QPlannedCapacityFactory")
public class QPlannedCapacityFactory implements QEntityFactory<QPlannedCapacity>
{
    private static final String DEFAULT_ALIAS = "plannedCapacity";

    @Override
    public QPlannedCapacity table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QPlannedCapacity table(final String alias)
    {
        return new QPlannedCapacity(alias);
    }
}
