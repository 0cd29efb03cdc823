/*
 * Builds QIssueSource instances for queries, a new one on each call. table() uses the alias
 * issueSource, and table(alias) lets a query name the same table twice under distinct aliases.
 */
package com.atlassian.rm.jpo.core.issuesource.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.issuesource.schema.QIssueSourceFactory")
public class QIssueSourceFactory implements QEntityFactory<QIssueSource>
{
    private static final String DEFAULT_ALIAS = "issueSource";

    @Override
    public QIssueSource table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QIssueSource table(final String alias)
    {
        return new QIssueSource(alias);
    }
}
