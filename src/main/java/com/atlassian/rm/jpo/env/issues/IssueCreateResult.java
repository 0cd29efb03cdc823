/*
 * Outcome of an issue create: a validity flag, the created id, and optional details of the parts
 * that failed.
 */
package com.atlassian.rm.jpo.env.issues;

import java.util.Optional;

public interface IssueCreateResult
{
    boolean isValid();

    Long createdIssueId();

    Optional<IssueServiceError> getErrorDetails();
}
