/*
 * Spring bean that hands out QScenarioTeamExcludedSprint handles: table() uses the alias
 * scenarioTeamExcludedSprint, and table(alias) builds one under any other alias.
 */
package com.atlassian.rm.jpo.core.scenario.team.sprints.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.team.sprints.schema.QScenarioTeamExcludedSprintFactory")
public class QScenarioTeamExcludedSprintFactory implements QEntityFactory<QScenarioTeamExcludedSprint>
{
    private static final String DEFAULT_ALIAS = "scenarioTeamExcludedSprint";

    @Override
    public QScenarioTeamExcludedSprint table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QScenarioTeamExcludedSprint table(final String alias)
    {
        return new QScenarioTeamExcludedSprint(alias);
    }
}
