/*
 * Spring-managed source of QRankedItemKey instances; each call builds a new one, under the alias
 * rankedItemKey unless another alias is given.
 */
package com.atlassian.rm.jpo.core.rank.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component ("com.atlassian.rm.jpo.core.rank.schema.QRankedItemKeyFactory")
public class QRankedItemKeyFactory implements QEntityFactory<QRankedItemKey>
{
    private static final String DEFAULT_ALIAS = "rankedItemKey";

    @Override
    public QRankedItemKey table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QRankedItemKey table(final String alias)
    {
        return new QRankedItemKey(alias);
    }
}
