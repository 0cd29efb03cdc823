/*
 * Gives PLAN_DEFAULT_ESTIMATE a cascading delete persistence whose behaviour all comes from
 * BaseCascadingDeletePersistence, with the table factory supplied here. The table's PLAN_ID column
 * is declared as a foreign key to QPlan, which is the key that plan deletion cascades on.
 */
package com.atlassian.rm.jpo.core.plan.sql;

import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.plan.schema.QPlanDefaultEstimate;
import com.atlassian.rm.jpo.core.plan.schema.QPlanDefaultEstimateFactory;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.plan.sql.PlanDefaultEstimateDeletePersistence")
public class PlanDefaultEstimateDeletePersistence extends BaseCascadingDeletePersistence<QPlanDefaultEstimate>
{
    @Autowired
    public PlanDefaultEstimateDeletePersistence(final DatabaseProvider databaseProvider, final QPlanDefaultEstimateFactory tableFactory)
    {
        super(databaseProvider, tableFactory, Collections.emptyList());
    }
}
