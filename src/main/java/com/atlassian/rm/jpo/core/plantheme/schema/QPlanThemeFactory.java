/*
 * Builds QueryDSL handles on the plan theme table, a new one per call, under the alias planTheme
 * unless the caller gives one.
 */
package com.atlassian.rm.jpo.core.plantheme.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.plantheme.schema.QPlanThemeFactory")
public class QPlanThemeFactory implements QEntityFactory<QPlanTheme>
{
    private static final String DEFAULT_ALIAS = "planTheme";

    @Override
    public QPlanTheme table()
    {
        // QueryDslPlanThemePersistence depends on this default, since it builds conditions on one
        // default handle and uses them in queries built from another.
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QPlanTheme table(final String alias)
    {
        return new QPlanTheme(alias);
    }
}
