/*
 * Builds a new RangedItemKeyToRankIdService on every call, wiring the caller's domain and
 * default-range converter to the shared database provider, table factory and generated converter.
 * Nothing is cached, so two calls with the same domain return two separate instances that read and
 * write the same rows.
 */
package com.atlassian.rm.jpo.core.rank;

import com.atlassian.rm.common.persistence.DatabaseProvider;
import com.atlassian.rm.jpo.core.rank.schema.QRankedItemKeyFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Creates the stored key-to-rank-id mapping of a domain.
 */
@Component ("com.atlassian.rm.jpo.core.rank.RangedItemKeyToRankIdConverterFactory")
public class RangedItemKeyToRankIdConverterFactory
{
    private final DatabaseProvider databaseProvider;
    private final QRankedItemKeyFactory rankedItemKeyFactory;
    // Handed to every converter this factory creates as its specific-range converter, so all
    // domains share this one instance for keys whose classifier is not DEFAULT.
    private final GeneratedRangeToIdConverter generatedConverter;

    @Autowired
    public RangedItemKeyToRankIdConverterFactory(final DatabaseProvider databaseProvider,
                                                 final QRankedItemKeyFactory rankedItemKeyFactory,
                                                 final GeneratedRangeToIdConverter generatedConverter)
    {
        this.databaseProvider = databaseProvider;
        this.rankedItemKeyFactory = rankedItemKeyFactory;
        this.generatedConverter = generatedConverter;
    }

    /**
     * @param defaultRangeConverter chooses the rank ids of new default-range keys; scenario-range
     *                              keys always get generated ids
     */
    public RangedItemKeyToRankIdService create(final RankPersistenceDomain domain,
                                               final RangeToIdConverter defaultRangeConverter)
    {
        return new RangedItemKeyToRankIdConverter(domain, databaseProvider, rankedItemKeyFactory,
                defaultRangeConverter, generatedConverter);
    }
}
