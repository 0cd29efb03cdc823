/*
 * Tells whether any row in the PLAN table carries the Portfolio2 version id in its
 * portfolioPlanVersion column, using the caller's connection.
 */
package com.atlassian.rm.jpo.core.plan.sql;

import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.jpo.core.plan.ClassicPlanPersistence;
import com.atlassian.rm.jpo.core.plan.data.PortfolioPlanVersion;
import com.atlassian.rm.jpo.core.plan.schema.QPlan;
import com.atlassian.rm.jpo.core.plan.schema.QPlanFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.plan.sql.QueryDslClassicPlanPersistence")
public class QueryDslClassicPlanPersistence implements ClassicPlanPersistence
{
    private final QPlanFactory planFactory;

    @Autowired
    public QueryDslClassicPlanPersistence(final QPlanFactory planFactory)
    {
        this.planFactory = planFactory;
    }

    @Override
    public boolean hasClassicPlans(final ConnectionAdapter connection)
    {
        final QPlan plan = planFactory.table();
        // Only existence matters, so the query selects just the id and fetchFirst stops at one
        // row. fetchFirst returns null when no plan matches, which gives false.
        return connection.query().select(plan.id()).from(plan)
                .where(plan.portfolioPlanVersion().eq(PortfolioPlanVersion.Portfolio2.getNumericId()))
                .fetchFirst() != null;
    }
}
