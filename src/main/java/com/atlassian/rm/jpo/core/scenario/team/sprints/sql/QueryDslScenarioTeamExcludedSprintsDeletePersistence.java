/*
 * Cascading delete persistence for the excluded-sprint table, built entirely on
 * BaseCascadingDeletePersistence. The constructor hands the base class the database provider, the
 * table factory and an empty list, and the base class does the deleting.
 */
package com.atlassian.rm.jpo.core.scenario.team.sprints.sql;

import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.scenario.team.sprints.ScenarioTeamExcludedSprintsDeletePersistence;
import com.atlassian.rm.jpo.core.scenario.team.sprints.schema.QScenarioTeamExcludedSprint;
import com.atlassian.rm.jpo.core.scenario.team.sprints.schema.QScenarioTeamExcludedSprintFactory;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.team.sprints.sql.QueryDslScenarioTeamExcludedSprintsDeletePersistence")
class QueryDslScenarioTeamExcludedSprintsDeletePersistence extends BaseCascadingDeletePersistence<QScenarioTeamExcludedSprint>
        implements ScenarioTeamExcludedSprintsDeletePersistence
{
    @Autowired
    QueryDslScenarioTeamExcludedSprintsDeletePersistence(final DatabaseProvider databaseProvider,
                                                         final QScenarioTeamExcludedSprintFactory excludedSprints)
    {
        // The list argument is empty, so everything beyond the database provider and this table
        // comes from the base class.
        super(databaseProvider, excludedSprints, Collections.emptyList());
    }
}
