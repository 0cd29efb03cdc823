/*
 * Maps the PLAN_TEAM_EXCLUDED_SPRINT table, which links each plan team to the sprint ids excluded
 * for it, one row per pair.
 */
package com.atlassian.rm.jpo.core.planteam.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.querydsl.core.types.dsl.NumberPath;

public class QPlanTeamExcludedSprint extends QEntity<QPlanTeamExcludedSprint>
{
    /**
     * A foreign key to QPlanTeam rather than to a plan. Sprint ids are plain longs.
     */
    private final NumberPath<Long> planTeam = createForeignKeyColumn("planTeam", "PLAN_TEAM_ID", QPlanTeam.class);
    private final NumberPath<Long> sprint = createLongColumn("sprint", "SPRINT_ID");

    public QPlanTeamExcludedSprint(final String alias)
    {
        super(QPlanTeamExcludedSprint.class, alias, "PLAN_TEAM_EXCLUDED_SPRINT");
    }

    public NumberPath<Long> planTeam()
    {
        return planTeam;
    }

    public NumberPath<Long> sprint()
    {
        return sprint;
    }
}
