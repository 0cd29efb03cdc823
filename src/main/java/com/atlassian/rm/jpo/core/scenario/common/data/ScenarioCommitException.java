/*
 * A checked exception that classifies a failed commit by an error type, keeps the underlying
 * cause, and uses the type's name as its message.
 */
package com.atlassian.rm.jpo.core.scenario.common.data;

public class ScenarioCommitException extends Exception
{
    private final ScenarioCommitErrorType errorType;

    /**
     * Private, so instances come only from create.
     */
    private ScenarioCommitException(final ScenarioCommitErrorType errorType, final Throwable cause)
    {
        // The message is just the constant's name, for example ENTITY_NOT_FOUND; any detail lives
        // in the cause.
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

    /**
     * Constant names appear as exception messages, so renaming one changes what callers see.
     */
    public enum ScenarioCommitErrorType
    {
        ENTITY_NOT_FOUND,
        ENTITY_NOT_DELETED,
        UNKNOWN_OPERATION,
        /** The item may not be committed (for example a plan-only item deleted elsewhere). */
        OPERATION_FORBIDDEN,
        /** The item refers to items that exist only in the scenario; commit those first. */
        UNCOMMITTED_FOREIGN_KEY,
        RELATED_ENTITY_NOT_AVAILABLE,
        ENVIRONMENT_ENTITY_NOT_FOUND,
        VALIDATION_FAILED,
        ISSUE_REQUIRED_FIELDS_MISSING,
        ISSUE_NO_PARENT_FOR_SUBTASK,
        ISSUE_SUBTASK_IN_WRONG_PROJECT,
        ENVIRONMENT_OPERATION_FAILED,
        UNKNOWN_EXCEPTION
    }
}
