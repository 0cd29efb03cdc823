/*
 * Holds the placeholder value that the plugin's index documents share. The class cannot be
 * instantiated.
 */
package com.atlassian.rm.jpo.issueloading.lucene.common;

/**
 * Values shared by the index documents the plugin writes.
 */
public final class LuceneIndexingConstants
{
    /**
     * Stands for an absent value, so that every field of a document is present. It parses as a
     * number, since numeric fields use it too.
     */
    public static final String EMPTY_INDEX_VALUE = "-1";

    private LuceneIndexingConstants()
    {
    }
}
