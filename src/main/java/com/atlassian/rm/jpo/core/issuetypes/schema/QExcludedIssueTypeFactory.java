/*
 * Builds QExcludedIssueType instances for queries, a new one on each call. table() uses the alias
 * excludedIssueType, and table(alias) takes any other alias a self-join needs.
 */
package com.atlassian.rm.jpo.core.issuetypes.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.issuetypes.schema.QExcludedIssueTypeFactory")
public class QExcludedIssueTypeFactory implements QEntityFactory<QExcludedIssueType>
{
    @Override
    public QExcludedIssueType table()
    {
        return table("excludedIssueType");
    }

    @Override
    public QExcludedIssueType table(final String alias)
    {
        return new QExcludedIssueType(alias);
    }
}
