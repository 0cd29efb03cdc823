/*
 * Stand-in for the internal library com.atlassian.rm.common (not available): builders of
 * the JAX-RS responses; entities are written as JSON by the Gson provider.
 */
package com.atlassian.rm.common.rest.tools;

import java.util.Optional;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public final class Responses
{
    private Responses()
    {
    }

    public static Response ok(final Object entity)
    {
        return Response.ok(entity, MediaType.APPLICATION_JSON_TYPE).build();
    }

    public static Response noContent()
    {
        return Response.noContent().build();
    }

    public static Response forbidden()
    {
        return Response.status(Response.Status.FORBIDDEN).build();
    }

    public static <T> Response okOrNotFound(final Optional<T> entity)
    {
        if (entity.isPresent())
        {
            return ok(entity.get());
        }
        return Response.status(Response.Status.NOT_FOUND).build();
    }
}
