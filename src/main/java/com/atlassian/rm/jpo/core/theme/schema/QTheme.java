/*
 * Describes the THEME table for QueryDSL, with TITLE and COLOR string columns named under the
 * alias given to the constructor; the id column is inherited.
 */
package com.atlassian.rm.jpo.core.theme.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.querydsl.core.types.dsl.StringPath;

/**
 * One row per theme.
 */
public class QTheme extends QEntity<QTheme>
{
    private final StringPath title = createStringColumn("title", "TITLE");
    private final StringPath color = createStringColumn("color", "COLOR");

    public QTheme(final String alias)
    {
        super(QTheme.class, alias, "THEME");
    }

    public StringPath title()
    {
        return title;
    }

    public StringPath color()
    {
        return color;
    }
}
