/*
 * Wires the plan theme table into the shared cascading delete base, which carries out all deletes;
 * this class only supplies the database provider, the table factory and an empty list as the
 * base's third argument.
 */
package com.atlassian.rm.jpo.core.plantheme.sql;

import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.plantheme.schema.QPlanTheme;
import com.atlassian.rm.jpo.core.plantheme.schema.QPlanThemeFactory;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Deletes plan themes, by id or with their plan or theme.
 */
@Component ("com.atlassian.rm.jpo.core.plantheme.sql.PlanThemeDeletePersistence")
public class PlanThemeDeletePersistence extends BaseCascadingDeletePersistence<QPlanTheme>
{
    // Spring injects the database provider and the plan theme table factory.
    @Autowired
    public PlanThemeDeletePersistence(final DatabaseProvider databaseProvider, final QPlanThemeFactory tableFactory)
    {
        super(databaseProvider, tableFactory, Collections.emptyList());
    }
}
