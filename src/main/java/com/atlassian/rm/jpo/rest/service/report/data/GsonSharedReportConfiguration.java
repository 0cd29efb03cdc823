/*
 * Holds a shared report's settings as received over REST: a report id, an optional report
 * configuration, a filter configuration and a hierarchy level. toSystemEntity pairs these with a
 * caller-supplied Scenario and turns both JSON objects into JSON strings. As a result, the core
 * SharedReportConfiguration receives them as text rather than as Gson trees.
 */
package com.atlassian.rm.jpo.rest.service.report.data;

import com.atlassian.rm.common.basics.gson.GsonJsonTransformer;
import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.report.data.SharedReportConfiguration;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import java.util.Optional;

import javax.annotation.Nullable;

public class GsonSharedReportConfiguration implements GsonEntity
{

    @Expose
    private String reportId;

    @Expose
    @Nullable
    private JsonObject reportConfiguration;

    @Expose
    private JsonObject filterConfiguration;

    /**
     * Boxed so Gson can deserialize it, while the public constructor and getHierarchyLevel work
     * with a plain int.
     */
    @Expose
    private Integer hierarchyLevel;

    /**
     * Deserialization constructor
     */
    @Deprecated
    public GsonSharedReportConfiguration()
    {

    }

    public GsonSharedReportConfiguration(String reportId, @Nullable JsonObject reportConfiguration,
                                         JsonObject filterConfiguration, int hierarchyLevel)
    {
        this.reportId = reportId;
        this.reportConfiguration = reportConfiguration;
        this.filterConfiguration = filterConfiguration;
        this.hierarchyLevel = hierarchyLevel;
    }

    public String getReportId()
    {
        return reportId;
    }

    @Nullable
    public JsonObject getReportConfiguration()
    {
        return reportConfiguration;
    }

    public JsonObject getFilterConfiguration()
    {
        return filterConfiguration;
    }

    public int getHierarchyLevel()
    {
        return hierarchyLevel;
    }

    /**
     * Builds the core entity in constructor order: scenario, report id, optional report JSON,
     * filter JSON, hierarchy level. The scenario comes from the caller, not from this entity.
     */
    public SharedReportConfiguration toSystemEntity(Scenario scenario) throws DataValidationException
    {
        return new SharedReportConfiguration(
                scenario,
                reportId,
                getAsOptionalString(reportConfiguration),
                getAsString(filterConfiguration),
                hierarchyLevel);
    }

    /**
     * A missing report configuration becomes an empty Optional, so only a present object is
     * serialized; an object with no members still yields a present string.
     */
    private Optional<String> getAsOptionalString(@Nullable JsonObject jsonObject)
    {
        if (jsonObject == null)
        {
            return Optional.empty();
        }

        return Optional.of(getAsString(jsonObject));
    }

    /**
     * A new GsonJsonTransformer is created on each call to write the object back out as a JSON
     * string.
     */
    private String getAsString(JsonObject jsonObject)
    {
        GsonJsonTransformer transformer = new GsonJsonTransformer();
        return transformer.toJson(jsonObject);
    }
}
