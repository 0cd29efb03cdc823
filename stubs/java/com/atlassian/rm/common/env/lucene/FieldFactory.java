/*
 * Stand-in for the internal library com.atlassian.rm.common (env layer): creates fields of the
 * host's index documents.
 */
package com.atlassian.rm.common.env.lucene;

import com.atlassian.rm.common.bridges.lucene.Field;

public interface FieldFactory
{
    Field createRawStringField(String name, String value);
}
