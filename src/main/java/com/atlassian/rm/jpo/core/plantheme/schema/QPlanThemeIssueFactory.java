/*
 * Builds QueryDSL handles on the issue theme assignment table, a new one per call, under the alias
 * planThemeIssue or under one the caller gives.
 */
package com.atlassian.rm.jpo.core.plantheme.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.plantheme.schema.QPlanThemeIssueFactory")
public class QPlanThemeIssueFactory implements QEntityFactory<QPlanThemeIssue>
{
    private static final String DEFAULT_ALIAS = "planThemeIssue";

    @Override
    public QPlanThemeIssue table()
    {
        // A query that uses this table twice needs table(alias) with distinct aliases, because
        // every default handle renders the same name.
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QPlanThemeIssue table(final String alias)
    {
        return new QPlanThemeIssue(alias);
    }
}
