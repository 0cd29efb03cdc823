/*
 * QueryDSL table handle for SCENARIO_TEAM_EXCLUDED_SPRINT, which holds one row per team and
 * excluded sprint key.
 */
package com.atlassian.rm.jpo.core.scenario.team.sprints.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.core.scenario.team.schema.QScenarioTeam;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

public class QScenarioTeamExcludedSprint extends QEntity<QScenarioTeamExcludedSprint>
{
    /**
     * Foreign key to the scenario team's row id; store and the duplicator match on this id, not on
     * the team's item key.
     */
    private final NumberPath<Long> scenarioTeam = createForeignKeyColumn("scenarioTeam", "SCENARIO_TEAM_ID", QScenarioTeam.class);
    /**
     * Sprint item key, kept as a string; the duplicator rewrites it to the key of the duplicated
     * sprint.
     */
    private final StringPath sprint = createStringColumn("sprint", "SPRINT_KEY");

    public QScenarioTeamExcludedSprint(final String alias)
    {
        super(QScenarioTeamExcludedSprint.class, alias, "SCENARIO_TEAM_EXCLUDED_SPRINT");
    }

    public NumberPath<Long> scenarioTeam()
    {
        return scenarioTeam;
    }

    public StringPath sprint()
    {
        return sprint;
    }
}
