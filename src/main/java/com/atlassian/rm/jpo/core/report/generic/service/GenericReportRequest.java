/*
 * Immutable value passed to GenericReportService.createSharedReport. QueryDslGenericReportService
 * writes an empty entityId as NULL, the entity type as its constant name, and the parameters as
 * JSON text produced by GsonJsonTransformer. The constructor checks none of its arguments, so a
 * null Optional or a null entity type reaches the service unchanged.
 */
package com.atlassian.rm.jpo.core.report.generic.service;

import com.atlassian.rm.jpo.core.report.generic.sql.GenericReportEntityType;
import com.google.gson.JsonElement;

import java.util.Optional;

/**
 * A report to share about an entity of some type, with its parameters as JSON.
 */
public class GenericReportRequest
{
    private final Optional<Long> entityId;
    private final GenericReportEntityType entityType;
    private final JsonElement parameters;

    public GenericReportRequest(final Optional<Long> entityId, final GenericReportEntityType entityType, final JsonElement parameters)
    {
        this.entityId = entityId;
        this.entityType = entityType;
        this.parameters = parameters;
    }

    public Optional<Long> getEntityId()
    {
        return entityId;
    }

    public GenericReportEntityType getEntityType()
    {
        return entityType;
    }

    public JsonElement getParameters()
    {
        return parameters;
    }
}
