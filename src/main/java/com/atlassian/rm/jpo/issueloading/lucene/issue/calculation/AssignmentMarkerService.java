/*
 * Implementations must make isMarked true for every document passed to markDocument.
 * AssignmentDocumentReader ignores unmarked documents.
 */
package com.atlassian.rm.jpo.issueloading.lucene.issue.calculation;

import com.atlassian.rm.common.bridges.lucene.Document;

/**
 * Marks the documents that hold a calculation's assignments, so they are told apart from the
 * environment's issue documents.
 */
public interface AssignmentMarkerService
{
    void markDocument(Document document);

    boolean isMarked(Document document);
}
