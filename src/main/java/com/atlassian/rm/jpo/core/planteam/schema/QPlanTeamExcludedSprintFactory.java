/*
 * Builds QueryDSL handles on the plan team excluded sprint table; each call returns a new handle,
 * under the alias planTeamExcludedSprint unless the caller gives one.
 */
package com.atlassian.rm.jpo.core.planteam.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.planteam.schema.QPlanTeamExcludedSprintFactory")
public class QPlanTeamExcludedSprintFactory implements QEntityFactory<QPlanTeamExcludedSprint>
{
    private static final String DEFAULT_ALIAS = "planTeamExcludedSprint";

    @Override
    public QPlanTeamExcludedSprint table()
    {
        // All default handles render the same alias, so a query that needs this table twice must
        // call table(alias) with distinct aliases.
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QPlanTeamExcludedSprint table(final String alias)
    {
        return new QPlanTeamExcludedSprint(alias);
    }
}
