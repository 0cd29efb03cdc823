/*
 * Stand-in for the host program's handling of exceptions that leave a REST resource: entities not
 * found answer 404, invalid data 400, denied access 403, a stale change sequence 409; anything else
 * is a 500 with the message, as in Jira. The plugin's exceptions are matched by name so that the
 * host keeps no compile-time tie to them.
 */
package com.atlassian.rm.standin.host;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.google.common.collect.ImmutableMap;
import com.google.gson.annotations.Expose;

import java.util.Map;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Provider
public class HostExceptionMapper implements ExceptionMapper<Throwable>
{
    private static final Logger LOGGER = LoggerFactory.getLogger(HostExceptionMapper.class);

    private static final Map<String, Response.Status> STATUS_BY_EXCEPTION = ImmutableMap.<String, Response.Status>builder()
            .put("DataValidationException", Response.Status.BAD_REQUEST)
            .put("RequestValidationException", Response.Status.BAD_REQUEST)
            .put("IllegalArgumentException", Response.Status.BAD_REQUEST)
            .put("JsonParseException", Response.Status.BAD_REQUEST)
            .put("PlanPermissionDeniedException", Response.Status.FORBIDDEN)
            .put("ProgramDeletionDeniedException", Response.Status.FORBIDDEN)
            .put("ScenarioOperationForbiddenException", Response.Status.FORBIDDEN)
            .put("MultiScenarioDisabledException", Response.Status.FORBIDDEN)
            .put("PermissionsException", Response.Status.FORBIDDEN)
            .put("LongRunningTaskNotFoundException", Response.Status.NOT_FOUND)
            .put("ScenarioNotFoundException", Response.Status.NOT_FOUND)
            .put("PlanNotFoundException", Response.Status.NOT_FOUND)
            .put("EnvironmentEntityNotFoundException", Response.Status.NOT_FOUND)
            .put("EntityNotFoundException", Response.Status.NOT_FOUND)
            .put("ChangeSequenceOutOfSyncException", Response.Status.CONFLICT)
            .build();

    static class GsonError implements GsonEntity
    {
        @Expose
        private final String message;

        GsonError(final String message)
        {
            this.message = message;
        }
    }

    @Override
    public Response toResponse(final Throwable exception)
    {
        if (exception instanceof WebApplicationException)
        {
            return ((WebApplicationException) exception).getResponse();
        }
        Response.Status status = statusOf(exception);
        if (status == Response.Status.INTERNAL_SERVER_ERROR)
        {
            LOGGER.error("A REST resource failed.", exception);
        }
        else
        {
            LOGGER.debug("A REST resource answered " + status.getStatusCode() + ".", exception);
        }
        return Response.status(status)
                .type(MediaType.APPLICATION_JSON_TYPE)
                .entity(new GsonError(String.valueOf(exception.getMessage())))
                .build();
    }

    private static Response.Status statusOf(final Throwable exception)
    {
        for (Class<?> type = exception.getClass(); type != null; type = type.getSuperclass())
        {
            Response.Status status = STATUS_BY_EXCEPTION.get(type.getSimpleName());
            if (status != null)
            {
                return status;
            }
        }
        return Response.Status.INTERNAL_SERVER_ERROR;
    }
}
