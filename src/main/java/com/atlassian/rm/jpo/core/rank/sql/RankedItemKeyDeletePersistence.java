/*
 * Extends the cascading delete of the base class so that, when rows are deleted because a
 * referenced entity goes away, the rank ids they hold are removed from EnvironmentRankService
 * first. The rank ids are read and then deleted one by one from the environment's rank. Only after
 * that does the superclass delete the rows, on the same connection.
 */
package com.atlassian.rm.jpo.core.rank.sql;

import com.atlassian.rm.common.persistence.BaseCascadingDeletePersistence;
import com.atlassian.rm.common.persistence.ConnectionAdapter;
import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.core.rank.schema.QRankedItemKey;
import com.atlassian.rm.jpo.core.rank.schema.QRankedItemKeyFactory;
import com.atlassian.rm.jpo.env.rank.EnvironmentRankService;
import com.querydsl.core.types.dsl.NumberPath;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Deletes rank id mappings, by id or with the scenario whose range they belong to. The rank ids of
 * the deleted mappings are removed from the environment's rank as well.
 */
@Component ("com.atlassian.rm.jpo.core.rank.sql.RankedItemKeyDeletePersistence")
public class RankedItemKeyDeletePersistence extends BaseCascadingDeletePersistence<QRankedItemKey>
{
    private final QRankedItemKeyFactory tableFactory;
    private final EnvironmentRankService environmentRankService;

    @Autowired
    public RankedItemKeyDeletePersistence(final DatabaseProvider databaseProvider,
                                          final QRankedItemKeyFactory tableFactory,
                                          final EnvironmentRankService environmentRankService)
    {
        super(databaseProvider, tableFactory, Collections.emptyList());
        this.tableFactory = tableFactory;
        this.environmentRankService = environmentRankService;
    }

    @Override
    public long deleteOnForeignKey(final long fkId, final Class<? extends QEntity> fkEntity,
                                   final ConnectionAdapter connection) throws Exception
    {
        final QRankedItemKey table = tableFactory.table();
        // An entity the table has no foreign key to yields no rank ids to remove, but the
        // superclass delete still runs.
        final Optional<NumberPath<Long>> foreignKey = table.foreignKeyTo(fkEntity);
        if (foreignKey.isPresent())
        {
            // The rank ids are read before the rows go, because afterwards they can no longer be
            // found; rows whose rank id is still unset are skipped.
            final List<Long> rankIds = connection.query()
                    .select(table.rankId())
                    .from(table)
                    .where(foreignKey.get().eq(fkId).and(table.rankId().isNotNull()))
                    .fetch();
            // If one delete throws, the loop stops and the row delete below is not reached.
            for (final Long rankId : rankIds)
            {
                environmentRankService.delete(rankId);
            }
        }
        // Returns whatever count the superclass delete reports.
        return super.deleteOnForeignKey(fkId, fkEntity, connection);
    }
}
