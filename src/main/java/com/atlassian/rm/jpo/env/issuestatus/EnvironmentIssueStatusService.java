/*
 * Looks up issue statuses by id, lists all of them, and gives the ids of the statuses that count
 * as completed.
 */
package com.atlassian.rm.jpo.env.issuestatus;

import java.util.Collection;
import java.util.List;

public interface EnvironmentIssueStatusService
{
    /**
     * The known statuses among the ids, in the order of the ids.
     */
    List<IssueStatus> getIssueStatuses(Collection<String> statusIds);

    List<IssueStatus> getAllIssueStatuses();

    /**
     * The ids of the statuses in the done category.
     */
    Collection<String> getCompletedStatuses();
}
