/*
 * Maps issue keys to ordered lists of documents. A mutable builder collects the documents, and
 * build freezes them into an immutable map of immutable lists.
 */
package com.atlassian.rm.jpo.issueloading.lucene.issue.common;

import com.atlassian.rm.common.bridges.lucene.Document;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An index of documents about issues, looked up by issue item key; an issue may have several
 * documents (one per assignment of a calculation).
 */
public final class IssueIndex
{
    /**
     * Immutable once built, so lookups need no copying.
     */
    private final Map<String, List<Document>> documentsByIssueKey;

    private IssueIndex(final Map<String, List<Document>> documentsByIssueKey)
    {
        this.documentsByIssueKey = documentsByIssueKey;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * The documents of the issue, in the order they were added; empty for an issue the index does
     * not know.
     */
    public List<Document> getDocuments(final String issueKey)
    {
        final List<Document> documents = documentsByIssueKey.get(issueKey);
        // An unknown key gives an empty list, never null, so callers can iterate without a check.
        return documents == null ? ImmutableList.of() : documents;
    }

    public static final class Builder
    {
        /**
         * LinkedHashMap keeps keys in the order of their first add, and the built ImmutableMap
         * keeps that order.
         */
        private final Map<String, ImmutableList.Builder<Document>> documents = new LinkedHashMap<>();

        private Builder()
        {
        }

        public Builder add(final String issueKey, final Document document)
        {
            // A null document makes ImmutableList.Builder throw at once. A new key starts its own
            // list.
            documents.computeIfAbsent(issueKey, key -> ImmutableList.builder()).add(document);
            return this;
        }

        public IssueIndex build()
        {
            final ImmutableMap.Builder<String, List<Document>> built = ImmutableMap.builder();
            // Each key is unique in the source map, so ImmutableMap.Builder will not throw for
            // duplicates. A null key, however, would make it throw here. The builder can be built
            // again after more adds.
            documents.forEach((key, list) -> built.put(key, list.build()));
            return new IssueIndex(built.build());
        }
    }
}
