package com.atlassian.rm.jpo.core.statuscategory.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.statuscategory.schema.QExcludedStatusCategoryFactory")
public class QExcludedStatusCategoryFactory implements QEntityFactory<QExcludedStatusCategory>
{
    private static final String DEFAULT_ALIAS = "excludedStatusCategory";

    @Override
    public QExcludedStatusCategory table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QExcludedStatusCategory table(final String alias)
    {
        return new QExcludedStatusCategory(alias);
    }
}
