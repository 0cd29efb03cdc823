/*
 * Spring bean that builds QScenarioTeam table handles: table() uses the alias scenarioTeam, and
 * table(alias) builds one under any other alias a query needs.
 */
package com.atlassian.rm.jpo.core.scenario.team.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.team.schema.QScenarioTeamFactory")
public class QScenarioTeamFactory implements QEntityFactory<QScenarioTeam>
{
    private static final String DEFAULT_ALIAS = "scenarioTeam";

    @Override
    public QScenarioTeam table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QScenarioTeam table(final String alias)
    {
        return new QScenarioTeam(alias);
    }
}
