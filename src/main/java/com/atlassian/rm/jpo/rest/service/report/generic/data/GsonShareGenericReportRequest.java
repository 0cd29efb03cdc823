/*
 * Carries a generic share request: the entity type and optional entity id the report is about,
 * plus free-form JSON parameters. The getters normalise what Gson may leave unset: entity type is
 * required, the id becomes an Optional, and missing parameters become JSON null. toSystemRequest
 * passes those normalised values into a GenericReportRequest.
 */
package com.atlassian.rm.jpo.rest.service.report.generic.data;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.core.report.generic.service.GenericReportRequest;
import com.atlassian.rm.jpo.core.report.generic.sql.GenericReportEntityType;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.annotations.Expose;

import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

public class GsonShareGenericReportRequest implements GsonEntity
{

    @Expose
    private GenericReportEntityType entityType;

    @Expose
    @Nullable
    private Long entityId;

    @Expose
    @Nullable
    private JsonElement parameters;

    @Deprecated
    public GsonShareGenericReportRequest() {}

    public GsonShareGenericReportRequest(GenericReportEntityType entityType, Optional<Long> entityId,
                                         JsonElement parameters)
    {
        this.entityType = entityType;
        this.entityId = entityId.orElse(null);
        this.parameters = parameters;
    }

    public GenericReportEntityType getEntityType()
    {
        // Throws NullPointerException with "entity type required" when the request JSON omitted
        // entityType, which also stops toSystemRequest.
        return Objects.requireNonNull(entityType, "entity type required");
    }

    public Optional<Long> getEntityId()
    {
        return Optional.ofNullable(entityId);
    }

    public JsonElement getParameters()
    {
        // A missing parameters field is replaced by a JsonNull, so callers never receive a Java
        // null.
        return parameters == null ? new JsonNull() : parameters;
    }

    public GenericReportRequest toSystemRequest()
    {
        // Arguments go in the order id, type, parameters, which differs from this class's own
        // constructor order.
        return new GenericReportRequest(getEntityId(), getEntityType(), getParameters());
    }
}
