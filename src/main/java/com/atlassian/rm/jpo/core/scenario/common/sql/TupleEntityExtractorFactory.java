/*
 * Supplies the TupleEntityExtractor that reads entities of type E from one table.
 */
package com.atlassian.rm.jpo.core.scenario.common.sql;

public interface TupleEntityExtractorFactory<E>
{
    TupleEntityExtractor<E> create();
}
