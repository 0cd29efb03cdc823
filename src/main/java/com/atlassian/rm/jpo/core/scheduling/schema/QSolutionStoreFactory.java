/*
 * Supplies QSolutionStore table objects, under the default alias unless a caller passes its own.
 */
package com.atlassian.rm.jpo.core.scheduling.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.scheduling.schema.QSolutionStoreFactory")
public class QSolutionStoreFactory implements QEntityFactory<QSolutionStore>
{
    /**
     * Used by table(), which is what every query in the persistence calls.
     */
    private static final String DEFAULT_ALIAS = "solutionStore";

    @Override
    public QSolutionStore table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QSolutionStore table(final String alias)
    {
        return new QSolutionStore(alias);
    }
}
