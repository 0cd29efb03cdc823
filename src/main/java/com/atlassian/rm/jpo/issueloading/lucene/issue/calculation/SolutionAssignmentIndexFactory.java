/*
 * Builds an IssueIndex from a scheduling solution. It walks the solution's assignments grouped by
 * issue key and asks SolutionAssignmentDocumentFactory for one document per assignment.
 */
package com.atlassian.rm.jpo.issueloading.lucene.issue.calculation;

import com.atlassian.rm.jpo.core.scheduling.retrafo.ScheduleAssignment;
import com.atlassian.rm.jpo.core.scheduling.retrafo.SchedulingSolution;
import com.atlassian.rm.jpo.issueloading.lucene.issue.common.IssueIndex;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Indexes the assignments of a solution: one document per assignment, found by issue item key.
 */
@Component("com.atlassian.rm.jpo.issueloading.lucene.issue.calculation.SolutionAssignmentIndexFactory")
public class SolutionAssignmentIndexFactory
{
    private final SolutionAssignmentDocumentFactory documentFactory;

    @Autowired
    SolutionAssignmentIndexFactory(final SolutionAssignmentDocumentFactory documentFactory)
    {
        this.documentFactory = documentFactory;
    }

    /**
     * @throws IOException when a document cannot be written to the index
     */
    public IssueIndex index(final SchedulingSolution solution) throws IOException
    {
        final IssueIndex.Builder builder = IssueIndex.builder();
        // An issue key whose assignment list is empty adds nothing, so the built index returns an
        // empty list for it.
        for (Map.Entry<String, List<ScheduleAssignment>> entry : solution.getAssignmentsByIssueKey().entrySet())
        {
            for (ScheduleAssignment assignment : entry.getValue())
            {
                // Each assignment gets its own document under the same key, in list order. For
                // example, an issue with 2 assignments ends up with 2 documents.
                builder.add(entry.getKey(), documentFactory.create(entry.getKey(), assignment, Collections.emptySet()));
            }
        }
        // An IOException from the document factory stops the loop, and no index is returned.
        return builder.build();
    }
}
