/*
 * Checks whether the project, board or filter that an issue source points at still exists;
 * query-based sources always pass.
 */
package com.atlassian.rm.jpo.env.issuesource;

import com.atlassian.rm.common.env.EnvironmentServiceException;
import com.atlassian.rm.jpo.basics.issuesource.IssueSource;

public interface EnvironmentIssueSourceService
{
    /**
     * True if the project, board or filter the source refers to no longer exists. Sources given
     * by a query never count as deleted.
     */
    boolean isIssueSourceDeleted(IssueSource issueSource) throws EnvironmentServiceException;
}
