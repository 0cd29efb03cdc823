/*
 * Adds the project id, read from the same OrderKeyAwareVersion, to the version JSON; the
 * superclass constructor fills the shared fields first.
 */
package com.atlassian.rm.jpo.rest.service.version.data;

import com.atlassian.rm.jpo.core.version.data.OrderKeyAwareVersion;
import com.google.gson.annotations.Expose;

import java.util.function.Function;

/**
 * A version together with the id of its project, for lists that mix the versions of several
 * projects.
 */
public class GsonVersionWithProjectId extends GsonVersion
{
    /**
     * Hides GsonVersion.TO_GSON with a function that produces this subtype.
     */
    public static final Function<OrderKeyAwareVersion, GsonVersionWithProjectId> TO_GSON = GsonVersionWithProjectId::new;

    @Expose
    private Long projectId;

    @SuppressWarnings ("UnusedDeclaration")
    @Deprecated
    private GsonVersionWithProjectId()
    {
        // for Gson
    }

    /**
     * Private, so instances are built from core data only through TO_GSON.
     */
    private GsonVersionWithProjectId(final OrderKeyAwareVersion version)
    {
        super(version);
        projectId = version.getProjectId();
    }
}
