/*
 * Maps exceptions thrown while an issue is committed to scenario commit error types. Three
 * issue-specific failures get their own types, and any other environment issue failure gets a
 * generic one. Everything else falls back to the parent handler.
 */
package com.atlassian.rm.jpo.core.scenario.issue;

import com.atlassian.rm.jpo.core.scenario.common.DefaultScenarioEntityCommitExceptionHandler;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioCommitException.ScenarioCommitErrorType;
import com.atlassian.rm.jpo.env.issues.EnvironmentIssueServiceException;
import com.atlassian.rm.jpo.env.issues.IssueRequiredFieldsMissingException;
import com.atlassian.rm.jpo.env.issues.NoParentForSubtaskException;
import com.atlassian.rm.jpo.env.issues.SubtaskInWrongProjectException;

public class IssueScenarioEntityCommitExceptionHandler extends DefaultScenarioEntityCommitExceptionHandler
{
    /**
     * A single shared instance is enough because the handler keeps no state; the constructor is
     * protected so that subclasses can still extend the mapping.
     */
    private static final IssueScenarioEntityCommitExceptionHandler INSTANCE = new IssueScenarioEntityCommitExceptionHandler();

    protected IssueScenarioEntityCommitExceptionHandler()
    {
    }

    public static IssueScenarioEntityCommitExceptionHandler getInstance()
    {
        return INSTANCE;
    }

    @Override
    protected ScenarioCommitErrorType getErrorType(final Exception exception)
    {
        // The specific exceptions are tested before EnvironmentIssueServiceException, so even if
        // one of them is a subtype of it, the specific type still wins.
        if (exception instanceof IssueRequiredFieldsMissingException)
        {
            return ScenarioCommitErrorType.ISSUE_REQUIRED_FIELDS_MISSING;
        }
        if (exception instanceof NoParentForSubtaskException)
        {
            return ScenarioCommitErrorType.ISSUE_NO_PARENT_FOR_SUBTASK;
        }
        if (exception instanceof SubtaskInWrongProjectException)
        {
            return ScenarioCommitErrorType.ISSUE_SUBTASK_IN_WRONG_PROJECT;
        }
        if (exception instanceof EnvironmentIssueServiceException)
        {
            return ScenarioCommitErrorType.ENVIRONMENT_OPERATION_FAILED;
        }
        // Any other exception gets whatever the parent handler assigns.
        return super.getErrorType(exception);
    }
}
