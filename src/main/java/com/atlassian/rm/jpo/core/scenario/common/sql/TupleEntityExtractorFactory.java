package com.atlassian.rm.jpo.core.scenario.common.sql;

/**
 * Makes a fresh extractor for each read.
 */
public interface TupleEntityExtractorFactory<E>
{
    TupleEntityExtractor<E> create();
}
