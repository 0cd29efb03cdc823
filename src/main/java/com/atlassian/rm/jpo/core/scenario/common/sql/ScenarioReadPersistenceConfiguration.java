/*
 * Describes one scenario table for reading: its table and entity class, the factory for its tuple
 * extractors, and an optional ordering for the rows it returns.
 */
package com.atlassian.rm.jpo.core.scenario.common.sql;

import com.querydsl.core.types.OrderSpecifier;

import java.util.Optional;

public interface ScenarioReadPersistenceConfiguration<E, Q extends QScenarioEntity>
{
    Q getTable();

    Class<E> getEntityType();

    TupleEntityExtractorFactory<E> getExtractorFactory();

    Optional<OrderSpecifier<? extends Comparable>> getOrderByClause();
}
