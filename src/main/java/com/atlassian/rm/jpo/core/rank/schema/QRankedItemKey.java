/*
 * Querydsl description of the RANKED_ITEM_KEY table, read and written by
 * RangedItemKeyToRankIdConverter and RankedItemKeyDeletePersistence; the id column both of them
 * use is inherited from QEntity.
 */
package com.atlassian.rm.jpo.core.rank.schema;

import com.atlassian.rm.common.persistence.QEntity;
import com.atlassian.rm.jpo.core.scenario.common.schema.QScenario;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

/**
 * One row per ranged item key that has a rank id: the domain (issue, stage, version), the range
 * (0 for the default rank, else the scenario id, so the rows go with their scenario), the item key
 * and its rank id.
 */
public class QRankedItemKey extends QEntity<QRankedItemKey>
{
    private final StringPath domain = createStringColumn("domain", "DOMAIN");
    /**
     * Declared as a foreign key to QScenario, which lets RankedItemKeyDeletePersistence find the
     * rows of a deleted scenario through foreignKeyTo.
     */
    private final NumberPath<Long> rangeId = createForeignKeyColumn("rangeId", "RANGE_ID", QScenario.class);
    private final StringPath itemKey = createStringColumn("itemKey", "ITEM_KEY");
    /**
     * The converter's insert leaves this column unset until its follow-up update, which is why the
     * delete persistence reads only rows where it is not null.
     */
    private final NumberPath<Long> rankId = createLongColumn("rankId", "RANK_ID");

    public QRankedItemKey(final String alias)
    {
        super(QRankedItemKey.class, alias, "RANKED_ITEM_KEY");
    }

    public StringPath domain()
    {
        return domain;
    }

    public NumberPath<Long> rangeId()
    {
        return rangeId;
    }

    public StringPath itemKey()
    {
        return itemKey;
    }

    public NumberPath<Long> rankId()
    {
        return rankId;
    }
}
