/*
 * Outcome of an issue update: a validity flag plus optional details of the parts that failed.
 */
package com.atlassian.rm.jpo.env.issues;

import java.util.Optional;

public interface IssueUpdateResult
{
    boolean isValid();

    Optional<IssueServiceError> getErrorDetails();
}
