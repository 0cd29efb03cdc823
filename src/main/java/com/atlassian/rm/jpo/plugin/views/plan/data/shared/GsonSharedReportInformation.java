/*
 * Gson entity that describes a shared report for the client. The public constructor copies the
 * report id and hierarchy level from a SharedReportConfiguration, parses its report and filter
 * configuration strings into JsonObjects, and records whether the toolbar is shown.
 * fromCachedSharedReportConfiguration unpacks a CachedSharedReportConfiguration into those two
 * constructor arguments. Only fields marked @Expose take part in serialisation.
 */
package com.atlassian.rm.jpo.plugin.views.plan.data.shared;

import com.atlassian.rm.common.basics.gson.GsonJsonTransformer;
import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.core.report.data.SharedReportConfiguration;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import java.util.Optional;

import javax.annotation.Nullable;

public class GsonSharedReportInformation implements GsonEntity
{
    @Expose
    private String reportId;

    @Expose
    @Nullable
    private JsonObject reportConfiguration;

    @Expose
    private JsonObject filterConfiguration;

    @Expose
    private Integer hierarchyLevel;

    @Expose
    private Boolean showToolbar;

    /**
     * This no-arg constructor lets Gson create instances when deserialising, and it leaves every
     * field null.
     */
    @Deprecated // for GSON only
    private GsonSharedReportInformation ()
    {
    }

    public GsonSharedReportInformation (SharedReportConfiguration reportConfig, boolean showToolbar)
    {
        this.reportId = reportConfig.getReportId();
        this.reportConfiguration = fromString(reportConfig.getReportConfiguration());
        // The filter configuration string may be null, so it is wrapped in an Optional first, and
        // a null string leaves filterConfiguration null.
        this.filterConfiguration = fromString(Optional.ofNullable(reportConfig.getFilterConfiguration()));
        this.hierarchyLevel = reportConfig.getHierarchyLevel();
        this.showToolbar = showToolbar;
    }

    public static GsonSharedReportInformation fromCachedSharedReportConfiguration (CachedSharedReportConfiguration configuration)
    {
        return new GsonSharedReportInformation(configuration.getReportConfig(), configuration.getToolbarConfig());
    }

    public String getReportId ()
    {
        return reportId;
    }

    @Nullable
    public JsonObject getReportConfiguration ()
    {
        return reportConfiguration;
    }

    public JsonObject getFilterConfiguration ()
    {
        return filterConfiguration;
    }

    public Integer getHierarchyLevel ()
    {
        return hierarchyLevel;
    }

    public Boolean getShowToolbar ()
    {
        return showToolbar;
    }

    private static JsonObject fromString (Optional<String> jsonString)
    {
        // Absent input gives null rather than an empty JsonObject, which is why
        // reportConfiguration is marked @Nullable.
        if (!jsonString.isPresent())
            return null;

        GsonJsonTransformer transformer = new GsonJsonTransformer();
        return transformer.fromJson(jsonString.get(), JsonObject.class);
    }
}
