/*
 * Stand-in for the internal library com.atlassian.rm.common (env layer): creates empty index
 * documents of the host's index.
 */
package com.atlassian.rm.common.env.lucene;

import com.atlassian.rm.common.bridges.lucene.Document;

public interface DocumentFactory
{
    Document create();
}
