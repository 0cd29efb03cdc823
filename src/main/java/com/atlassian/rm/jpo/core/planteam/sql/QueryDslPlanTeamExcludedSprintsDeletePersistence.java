package com.atlassian.rm.jpo.core.planteam.sql;

import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.planteam.PlanTeamExcludedSprintsDeletePersistence;
import com.atlassian.rm.jpo.core.planteam.schema.QPlanTeamExcludedSprint;
import com.atlassian.rm.jpo.core.planteam.schema.QPlanTeamExcludedSprintFactory;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Excluded sprint rows have no children; they are removed with their plan team through the
 * PLAN_TEAM_ID column.
 */
@Component("com.atlassian.rm.jpo.core.planteam.sql.QueryDslPlanTeamExcludedSprintsDeletePersistence")
class QueryDslPlanTeamExcludedSprintsDeletePersistence extends BaseCascadingDeletePersistence<QPlanTeamExcludedSprint>
        implements PlanTeamExcludedSprintsDeletePersistence
{
    @Autowired
    QueryDslPlanTeamExcludedSprintsDeletePersistence(final DatabaseProvider databaseProvider,
                                                     final QPlanTeamExcludedSprintFactory excludedSprints)
    {
        super(databaseProvider, excludedSprints, Collections.emptyList());
    }
}
