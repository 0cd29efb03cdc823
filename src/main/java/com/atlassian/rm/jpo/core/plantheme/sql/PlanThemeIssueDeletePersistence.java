/*
 * Wires the issue theme assignment table into the shared cascading delete base, which performs
 * every delete; this class only passes the database provider, its table factory and an empty list
 * as the base's third argument.
 */
package com.atlassian.rm.jpo.core.plantheme.sql;

import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.plantheme.schema.QPlanThemeIssue;
import com.atlassian.rm.jpo.core.plantheme.schema.QPlanThemeIssueFactory;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Deletes issue theme assignments, by id or with their plan or theme.
 */
@Component ("com.atlassian.rm.jpo.core.plantheme.sql.PlanThemeIssueDeletePersistence")
public class PlanThemeIssueDeletePersistence extends BaseCascadingDeletePersistence<QPlanThemeIssue>
{
    // Spring injects both arguments; the component name sets this bean apart from
    // PlanThemeDeletePersistence, which extends the same base.
    @Autowired
    public PlanThemeIssueDeletePersistence(final DatabaseProvider databaseProvider, final QPlanThemeIssueFactory tableFactory)
    {
        super(databaseProvider, tableFactory, Collections.emptyList());
    }
}
