/*
 * Stand-in for the internal library com.atlassian.rm.common (env layer): the host's issue index.
 */
package com.atlassian.rm.common.env.lucene;

import com.atlassian.rm.common.bridges.lucene.Document;

import java.util.List;
import java.util.function.Predicate;

public interface EnvironmentIndexService
{
    DocumentFactory getDocumentFactory();

    FieldFactory getFieldFactory();

    /**
     * The documents of the host's issue index (one per issue, field names as the plugin's
     * IssueFieldNamingDefinition gives them) that match the query, ordered by issue id.
     */
    List<Document> search(Predicate<Document> query);

    /**
     * The documents of the issues that the JQL query matches, ordered by issue id.
     */
    List<Document> search(String jql);
}
