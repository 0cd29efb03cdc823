/*
 * A shared singleton maps an exception to a ScenarioCommitErrorType through a fixed chain of
 * instanceof checks, then wraps both in a failure result. The constructor is protected, so a
 * subclass can extend the mapping by overriding getErrorType and still use handleException.
 */
package com.atlassian.rm.jpo.core.scenario.common;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.common.RelatedEntityNotAvailableException;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioCommitException;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioCommitException.ScenarioCommitErrorType;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioCommitResult;
import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.atlassian.rm.jpo.env.EnvironmentEntityNotFoundException;
import com.atlassian.rm.jpo.env.EnvironmentRelatedEntityNotAvailableException;

/**
 * Turns an exception thrown while committing a scenario item into a failure result with an error
 * type the client can show. Exceptions of no known kind give UNKNOWN_EXCEPTION.
 */
public class DefaultScenarioEntityCommitExceptionHandler
{
    /**
     * Created eagerly; getInstance always returns this same object.
     */
    private static final DefaultScenarioEntityCommitExceptionHandler INSTANCE = new DefaultScenarioEntityCommitExceptionHandler();

    protected DefaultScenarioEntityCommitExceptionHandler()
    {
    }

    public static DefaultScenarioEntityCommitExceptionHandler getInstance()
    {
        return INSTANCE;
    }

    public ScenarioCommitResult handleException(final Exception exception, final ScenarioOperationResult operationResult)
            throws Exception
    {
        // The failure keeps the operation result gathered so far, so changes that were already
        // recorded are still reported.
        return ScenarioCommitResult.createFailure(ScenarioCommitException.create(getErrorType(exception), exception),
                operationResult);
    }

    /**
     * The first matching check wins, so order matters. DataValidationException comes after the
     * more specific kinds, so any earlier type that extends it keeps its own error type.
     * DuplicateAbilityAddRequestedException, which extends it directly, gives VALIDATION_FAILED.
     */
    protected ScenarioCommitErrorType getErrorType(final Exception exception)
    {
        if (exception instanceof BaseScenarioEntityCommitService.EntityNotFoundException)
        {
            return ScenarioCommitErrorType.ENTITY_NOT_FOUND;
        }
        if (exception instanceof BaseScenarioEntityCommitService.EntityNotDeletedException)
        {
            return ScenarioCommitErrorType.ENTITY_NOT_DELETED;
        }
        if (exception instanceof BaseScenarioEntityCommitService.ScenarioOperationUnknownException)
        {
            return ScenarioCommitErrorType.UNKNOWN_OPERATION;
        }
        if (exception instanceof BaseScenarioEntityCommitService.ScenarioOperationForbiddenException)
        {
            return ScenarioCommitErrorType.OPERATION_FORBIDDEN;
        }
        if (exception instanceof ScenarioUncommittedForeignKeyException)
        {
            return ScenarioCommitErrorType.UNCOMMITTED_FOREIGN_KEY;
        }
        // Both the core and the environment form of an unavailable related entity give the same
        // type.
        if (exception instanceof RelatedEntityNotAvailableException
                || exception instanceof EnvironmentRelatedEntityNotAvailableException)
        {
            return ScenarioCommitErrorType.RELATED_ENTITY_NOT_AVAILABLE;
        }
        if (exception instanceof EnvironmentEntityNotFoundException)
        {
            return ScenarioCommitErrorType.ENVIRONMENT_ENTITY_NOT_FOUND;
        }
        if (exception instanceof DataValidationException)
        {
            return ScenarioCommitErrorType.VALIDATION_FAILED;
        }
        // Any other exception, runtime ones included, ends up here.
        return ScenarioCommitErrorType.UNKNOWN_EXCEPTION;
    }
}
