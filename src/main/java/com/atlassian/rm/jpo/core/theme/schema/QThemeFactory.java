/*
 * Hands out QTheme table descriptions, creating a new instance on each call, either under the
 * default alias "theme" or under the alias the caller gives.
 */
package com.atlassian.rm.jpo.core.theme.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.theme.schema.QThemeFactory")
public class QThemeFactory implements QEntityFactory<QTheme>
{
    private static final String DEFAULT_ALIAS = "theme";

    @Override
    public QTheme table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QTheme table(final String alias)
    {
        return new QTheme(alias);
    }
}
