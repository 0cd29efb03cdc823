package com.atlassian.rm.jpo.env.issues;

import java.util.Optional;

/**
 * The outcome of updating an issue from a scenario: the parts that could not be written.
 */
public interface IssueUpdateResult
{
    boolean isValid();

    Optional<IssueServiceError> getErrorDetails();
}
