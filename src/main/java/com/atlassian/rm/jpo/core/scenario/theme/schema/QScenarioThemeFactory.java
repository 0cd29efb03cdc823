/*
 * Spring component that builds QScenarioTheme table models under the default alias scenarioTheme
 * or a given one.
 */
package com.atlassian.rm.jpo.core.scenario.theme.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.scenario.theme.schema.QScenarioThemeFactory")
public class QScenarioThemeFactory implements QEntityFactory<QScenarioTheme>
{
    private static final String DEFAULT_ALIAS = "scenarioTheme";

    @Override
    public QScenarioTheme table()
    {
        return table(DEFAULT_ALIAS);
    }

    // Builds a new instance on every call, so callers never share one model.
    @Override
    public QScenarioTheme table(final String alias)
    {
        return new QScenarioTheme(alias);
    }
}
