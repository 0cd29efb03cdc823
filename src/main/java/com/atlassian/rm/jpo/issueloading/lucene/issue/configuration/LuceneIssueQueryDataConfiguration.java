/*
 * Lets the index search ask, by name, whether this query reads an optional field.
 */
package com.atlassian.rm.jpo.issueloading.lucene.issue.configuration;

/**
 * An issue query's data configuration as the index search uses it: which of the index fields that
 * are read only on request (excluded-for-plans, issue links) this query reads.
 */
public interface LuceneIssueQueryDataConfiguration
{
    boolean isFieldIncluded(String fieldName);
}
