/*
 * Builds QueryDSL handles on the plan team table, giving each call a new QPlanTeam under the
 * default alias planTeam or under an alias the caller passes.
 */
package com.atlassian.rm.jpo.core.planteam.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.planteam.schema.QPlanTeamFactory")
public class QPlanTeamFactory implements QEntityFactory<QPlanTeam>
{
    private static final String DEFAULT_ALIAS = "planTeam";

    @Override
    public QPlanTeam table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QPlanTeam table(final String alias)
    {
        // Handles with the same alias render the same table name in SQL, so expressions built on
        // one handle work in a query built from another.
        return new QPlanTeam(alias);
    }
}
