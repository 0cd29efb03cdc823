package com.atlassian.rm.jpo.core.scenario.common.data;

/**
 * Why committing a scenario item failed: a known error type and the exception behind it.
 */
public class ScenarioCommitException extends Exception
{
    private final ScenarioCommitErrorType errorType;

    private ScenarioCommitException(final ScenarioCommitErrorType errorType, final Throwable cause)
    {
        super(errorType.name(), cause);
        this.errorType = errorType;
    }

    public static ScenarioCommitException create(final ScenarioCommitErrorType errorType, final Throwable cause)
    {
        return new ScenarioCommitException(errorType, cause);
    }

    public ScenarioCommitErrorType getErrorType()
    {
        return errorType;
    }

    public enum ScenarioCommitErrorType
    {
        /** The scenario has no row for the item. */
        ENTITY_NOT_FOUND,
        /** The scenario row could not be removed after the commit. */
        ENTITY_NOT_DELETED,
        /** The row's scenario type is none of ADDED, UPDATED and DELETED. */
        UNKNOWN_OPERATION,
        /** The item may not be committed (for example a plan-only item deleted elsewhere). */
        OPERATION_FORBIDDEN,
        /** The item refers to items that exist only in the scenario; commit those first. */
        UNCOMMITTED_FOREIGN_KEY,
        /** The item refers to an item that does not exist any more. */
        RELATED_ENTITY_NOT_AVAILABLE,
        /** The stored item the scenario changes does not exist any more. */
        ENVIRONMENT_ENTITY_NOT_FOUND,
        /** The item's fields are not valid. */
        VALIDATION_FAILED,
        /** Jira needs fields the issue does not have. */
        ISSUE_REQUIRED_FIELDS_MISSING,
        /** A sub-task needs a parent. */
        ISSUE_NO_PARENT_FOR_SUBTASK,
        /** A sub-task must be in the project of its parent. */
        ISSUE_SUBTASK_IN_WRONG_PROJECT,
        /** The host refused the operation. */
        ENVIRONMENT_OPERATION_FAILED,
        UNKNOWN_EXCEPTION
    }
}
