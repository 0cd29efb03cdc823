/*
 * Spring component that builds a new QScenarioPerson model on every call, using the alias
 * scenarioPerson unless the caller supplies one.
 */
package com.atlassian.rm.jpo.core.scenario.person.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scenario.person.schema.QScenarioPersonFactory")
public class QScenarioPersonFactory implements QEntityFactory<QScenarioPerson>
{
    private static final String DEFAULT_ALIAS = "scenarioPerson";

    @Override
    public QScenarioPerson table()
    {
        return table(DEFAULT_ALIAS);
    }

    /**
     * A separate alias lets one query refer to the same table more than once.
     */
    @Override
    public QScenarioPerson table(final String alias)
    {
        return new QScenarioPerson(alias);
    }
}
