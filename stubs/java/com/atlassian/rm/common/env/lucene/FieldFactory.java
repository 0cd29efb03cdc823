/*
 * Stand-in for the internal library com.atlassian.rm.common (env layer): creates fields of the
 * host's index documents.
 */
package com.atlassian.rm.common.env.lucene;

import com.atlassian.rm.common.bridges.lucene.Field;

public interface FieldFactory
{
    /**
     * A field whose value is stored and matched exactly as given.
     */
    Field createRawStringField(String name, String value);
}
