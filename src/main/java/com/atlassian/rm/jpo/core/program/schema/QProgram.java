/*
 * QueryDSL mapping of the PROGRAM table; id and all() come from QEntity, and the columns declared
 * here are the ones program persistence reads and writes.
 */
package com.atlassian.rm.jpo.core.program.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.querydsl.core.types.dsl.BooleanPath;
import com.querydsl.core.types.dsl.StringPath;

public class QProgram extends QEntity<QProgram>
{
    /**
     * Title and description may hold null, which Program exposes as an empty Optional.
     */
    private final StringPath title = createStringColumn("title", "TITLE");
    private final StringPath description = createStringColumn("description", "DESCRIPTION");
    private final StringPath owner = createStringColumn("owner", "OWNER_KEY");
    private final BooleanPath privateAccess = createBooleanColumn("privateAccess", "PRIVATE_ACCESS");

    public QProgram(final String alias)
    {
        super(QProgram.class, alias, "PROGRAM");
    }

    public StringPath title()
    {
        return title;
    }

    public StringPath description()
    {
        return description;
    }

    public StringPath owner()
    {
        return owner;
    }

    public BooleanPath privateAccess()
    {
        return privateAccess;
    }
}
