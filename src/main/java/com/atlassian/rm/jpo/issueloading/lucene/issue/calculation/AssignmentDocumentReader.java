/*
 * Turns an assignment document back into an IssueAssignment. It first checks the assignment
 * marker, then reads each field through the environment's issue field names or the solution field
 * names. A field that is missing, holds the empty index value, or fails to parse becomes an empty
 * Optional instead of an error.
 */
package com.atlassian.rm.jpo.issueloading.lucene.issue.calculation;

import com.atlassian.rm.common.bridges.lucene.Document;
import com.atlassian.rm.jpo.basics.issue.IssueAssignment;
import com.atlassian.rm.jpo.env.lucene.IssueFieldNaming;
import com.atlassian.rm.jpo.env.lucene.IssueFieldNamingDefinition;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import static com.atlassian.rm.jpo.issueloading.lucene.common.LuceneIndexingConstants.EMPTY_INDEX_VALUE;

/**
 * Reads an assignment back from a document SolutionAssignmentDocumentFactory wrote. The empty index
 * value (and -1 for the interval index) reads as absent.
 */
@Component("com.atlassian.rm.jpo.issueloading.lucene.issue.calculation.AssignmentDocumentReader")
public class AssignmentDocumentReader
{
    private final IssueFieldNaming issueFieldNaming;
    private final SolutionFieldNaming solutionFieldNaming;
    private final AssignmentMarkerService assignmentMarkerService;

    @Autowired
    public AssignmentDocumentReader(final IssueFieldNaming issueFieldNaming, final SolutionFieldNaming solutionFieldNaming,
                                    final AssignmentMarkerService assignmentMarkerService)
    {
        this.issueFieldNaming = issueFieldNaming;
        this.solutionFieldNaming = solutionFieldNaming;
        this.assignmentMarkerService = assignmentMarkerService;
    }

    /**
     * @return empty for a document that holds no assignment
     */
    public Optional<IssueAssignment> read(final Document document)
    {
        // Environment issue documents carry the same issue field names. Without this marker check,
        // they would be read as assignments.
        if (!assignmentMarkerService.isMarked(document))
        {
            return Optional.empty();
        }
        final IssueFieldNamingDefinition naming = issueFieldNaming.get();
        // The value is parsed as a double and cut to an int. For example, "3.0" gives 3 and "-2"
        // gives -2.0, which the filter drops. Only values of 0 or more survive.
        final Optional<Integer> sprintIndex = number(document, solutionFieldNaming.getSprintIndex()).map(Double::intValue)
                .filter(index -> index >= 0);
        // The arguments must stay in the order the IssueAssignment constructor expects: version,
        // project, team, resources, skill, sprint index, workload, interval start and interval
        // end. The project id and interval dates are parsed as longs, so "12" gives 12L and "x"
        // gives empty.
        return Optional.of(new IssueAssignment(
                string(document, solutionFieldNaming.getScheduledVersionId()),
                string(document, naming.getProjectFieldName()).flatMap(AssignmentDocumentReader::parseLong),
                string(document, naming.getTeamIdFieldName()),
                string(document, naming.getResourcesFieldName()),
                string(document, solutionFieldNaming.getSkill()),
                sprintIndex,
                number(document, solutionFieldNaming.getWorkLoad()).filter(load -> load >= 0),
                string(document, solutionFieldNaming.getIntervalStartDate()).flatMap(AssignmentDocumentReader::parseLong),
                string(document, solutionFieldNaming.getIntervalEndDate()).flatMap(AssignmentDocumentReader::parseLong)));
    }

    private static Optional<String> string(final Document document, final String field)
    {
        // Only the exact text of the empty index value is dropped here. A number such as "-1.0"
        // passes this step and is left to the range filters in read.
        return document.get(field).filter(value -> !EMPTY_INDEX_VALUE.equals(value));
    }

    private static Optional<Double> number(final Document document, final String field)
    {
        // Unparseable text becomes empty instead of throwing, so one bad field does not lose the
        // whole assignment.
        return string(document, field).flatMap(value ->
        {
            try
            {
                return Optional.of(Double.valueOf(value));
            }
            catch (NumberFormatException e)
            {
                return Optional.empty();
            }
        });
    }

    /**
     * Whole numbers only: "1.5" or "" gives empty.
     */
    private static Optional<Long> parseLong(final String value)
    {
        try
        {
            return Optional.of(Long.valueOf(value));
        }
        catch (NumberFormatException e)
        {
            return Optional.empty();
        }
    }
}
