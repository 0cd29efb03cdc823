/*
 * Interface that hands out the current set of issue index field names on each call.
 */
package com.atlassian.rm.jpo.env.lucene;

/**
 * Supplies the field names of the environment's issue index. They may depend on the
 * environment's configuration (custom field ids), so callers ask again each time.
 */
public interface IssueFieldNaming
{
    IssueFieldNamingDefinition get();
}
