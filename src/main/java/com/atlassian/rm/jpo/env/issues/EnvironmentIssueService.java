/*
 * Reads and writes the environment's issues. Reads come at two levels of detail: FatIssueStub
 * carries every planning field, while IssueStub carries only identity, project, type and status.
 * createIssue needs no id on its EnvironmentIssue and returns the new one, whereas updateIssue
 * finds the issue through getId. Broken rules are reported as specific subclasses of
 * EnvironmentIssueServiceException.
 */
package com.atlassian.rm.jpo.env.issues;

import com.atlassian.rm.common.env.EnvironmentServiceException;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * findIssues takes ids as text. For {"12", "abc", "7"} the result is issue 7 then issue 12 when
 * both exist, and "abc" is skipped.
 */
public interface EnvironmentIssueService
{
    /**
     * The existing issues among the ids, in the order of the ids.
     */
    List<FatIssueStub> findFatIssuesByIds(Collection<Long> issueIds);

    /**
     * Empty when no issue has that id.
     */
    Optional<FatIssueStub> getIssue(long issueId);

    /**
     * The existing issues among the ids, which are issue ids written in decimal; ids that are not
     * numbers are skipped. Ordered by issue id.
     */
    List<IssueStub> findIssues(Set<String> issueIds);

    /**
     * Every label used on some issue: in the issues' labels when no field is given, else in the
     * given labels custom field. Ordered alphabetically.
     */
    Set<String> getLabels(Optional<Long> labelsCustomFieldId);

    /**
     * Creates the issue and returns its id. The project, the issue type and the summary are
     * required; a sub-task needs a parent in the same project.
     */
    long createIssue(EnvironmentIssue issue)
            throws EnvironmentIssueServiceException, IssueRequiredFieldsMissingException, NoParentForSubtaskException,
            SubtaskInWrongProjectException, EnvironmentServiceException;

    /**
     * Writes the present values to the issue given by the id. When fix versions are written, the
     * issue keeps those of its current fix versions that are among the excluded versions (versions
     * the plan does not show).
     */
    void updateIssue(EnvironmentIssue issue, Set<Long> excludedVersions)
            throws EnvironmentIssueServiceException, IssueRequiredFieldsMissingException, EnvironmentServiceException;
}
