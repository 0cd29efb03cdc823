/*
 * Plugs the theme table into BaseCascadingDeletePersistence: the constructor hands the base class
 * the database provider, the QTheme factory and the two persistences that delete what depends on a
 * theme.
 */
package com.atlassian.rm.jpo.core.theme.sql;

import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.plantheme.sql.PlanThemeDeletePersistence;
import com.atlassian.rm.jpo.core.plantheme.sql.PlanThemeIssueDeletePersistence;
import com.atlassian.rm.jpo.core.theme.schema.QTheme;
import com.atlassian.rm.jpo.core.theme.schema.QThemeFactory;
import com.google.common.collect.Lists;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Deletes themes together with the plan themes and issue assignments that refer to them.
 */
@Component ("com.atlassian.rm.jpo.core.theme.sql.ThemeDeletePersistence")
public class ThemeDeletePersistence extends BaseCascadingDeletePersistence<QTheme>
{
    @Autowired
    public ThemeDeletePersistence(final DatabaseProvider databaseProvider,
                                  final QThemeFactory tableFactory,
                                  final PlanThemeDeletePersistence planThemeDeletePersistence,
                                  final PlanThemeIssueDeletePersistence planThemeIssueDeletePersistence)
    {
        // The dependents are listed with plan-theme rows first and plan-theme issue rows second,
        // and the base class receives the list in that order.
        super(databaseProvider, tableFactory, Lists.newArrayList(planThemeDeletePersistence, planThemeIssueDeletePersistence));
    }
}
