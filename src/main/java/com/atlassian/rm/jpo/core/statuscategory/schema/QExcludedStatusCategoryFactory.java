/*
 * Creates QExcludedStatusCategory tables and defaults the alias to "excludedStatusCategory".
 * table() delegates to table(alias), so both paths return a new instance on every call.
 */
package com.atlassian.rm.jpo.core.statuscategory.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.statuscategory.schema.QExcludedStatusCategoryFactory")
public class QExcludedStatusCategoryFactory implements QEntityFactory<QExcludedStatusCategory>
{
    @Override
    public QExcludedStatusCategory table()
    {
        return table("excludedStatusCategory");
    }

    @Override
    public QExcludedStatusCategory table(final String alias)
    {
        return new QExcludedStatusCategory(alias);
    }
}
