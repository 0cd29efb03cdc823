package com.atlassian.rm.jpo.env.issuestatus;

import java.util.Collection;
import java.util.List;

/**
 * The workflow statuses of the environment.
 */
public interface EnvironmentIssueStatusService
{
    /**
     * The known statuses among the ids, in the order of the ids.
     */
    List<IssueStatus> getIssueStatuses(Collection<String> statusIds);

    /**
     * Every status, in the environment's order.
     */
    List<IssueStatus> getAllIssueStatuses();

    /**
     * The ids of the statuses in the done category.
     */
    Collection<String> getCompletedStatuses();
}
