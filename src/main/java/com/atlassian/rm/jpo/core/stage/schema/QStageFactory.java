/*
 * Hands out QStage instances. table() uses the alias "stage", while table(alias) gives a
 * differently aliased instance, so one query can use the stage table twice.
 */
package com.atlassian.rm.jpo.core.stage.schema;

import com.atlassian.rm.common.persistence.QEntityFactory;

import org.springframework.stereotype.Component;

@Component("com.atlassian.rm.jpo.core.stage.schema.QStageFactory")
public class QStageFactory implements QEntityFactory<QStage>
{
    private static final String DEFAULT_ALIAS = "stage";

    @Override
    public QStage table()
    {
        return table(DEFAULT_ALIAS);
    }

    @Override
    public QStage table(final String alias)
    {
        return new QStage(alias);
    }
}
