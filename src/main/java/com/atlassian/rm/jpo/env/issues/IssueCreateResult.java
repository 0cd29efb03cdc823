package com.atlassian.rm.jpo.env.issues;

import java.util.Optional;

/**
 * The outcome of creating an issue from a scenario: the new issue's id and the parts that could
 * not be written.
 */
public interface IssueCreateResult
{
    boolean isValid();

    Long createdIssueId();

    Optional<IssueServiceError> getErrorDetails();
}
