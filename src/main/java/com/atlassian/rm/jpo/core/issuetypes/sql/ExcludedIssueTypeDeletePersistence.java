/*
 * Gives the EXCLUDED_ISSUE_TYPE table the cascading delete behaviour of
 * BaseCascadingDeletePersistence and nothing more. It implements no interface of its own, so all
 * of its methods come from the base class.
 */
package com.atlassian.rm.jpo.core.issuetypes.sql;

import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.issuetypes.schema.QExcludedIssueType;
import com.atlassian.rm.jpo.core.issuetypes.schema.QExcludedIssueTypeFactory;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.issuetypes.sql.ExcludedIssueTypeDeletePersistence")
public class ExcludedIssueTypeDeletePersistence extends BaseCascadingDeletePersistence<QExcludedIssueType>
{
    @Autowired
    public ExcludedIssueTypeDeletePersistence(final DatabaseProvider databaseProvider, final QExcludedIssueTypeFactory tableFactory)
    {
        // Passes an empty list as the third argument, as the issue source and non-working day
        // persistence classes also do.
        super(databaseProvider, tableFactory, Collections.emptyList());
    }
}
