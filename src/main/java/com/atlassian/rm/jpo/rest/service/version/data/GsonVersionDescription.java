/*
 * Turns the optional version fields a client sends into a core ScenarioVersionDescription. Each
 * GsonScenarioField goes through ScenarioFieldTransformer.transform, and the results are collected
 * in DefaultScenarioVersionDescriptionBuilder. The add request, the single update request and the
 * batch update description all convert their description through this class.
 */
package com.atlassian.rm.jpo.rest.service.version.data;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.scenario.version.data.DefaultScenarioVersionDescriptionBuilder;
import com.atlassian.rm.jpo.core.scenario.version.data.ScenarioVersionDescription;
import com.atlassian.rm.jpo.rest.service.common.GsonScenarioField;
import com.atlassian.rm.jpo.rest.service.common.ScenarioFieldTransformer;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

/**
 * Version fields sent by the front end; a field left out stays as it is. Dates are epoch
 * milliseconds, crossProjectVersion is the item key of a cross-project version.
 */
public class GsonVersionDescription implements GsonEntity
{
    @Expose
    @Nullable
    private GsonScenarioField<String> title;
    @Expose
    @Nullable
    private GsonScenarioField<String> description;
    @Expose
    @Nullable
    private GsonScenarioField<Long> start;
    @Expose
    @Nullable
    private GsonScenarioField<Long> end;
    @Expose
    @Nullable
    private GsonScenarioField<String> crossProjectVersion;
    @Expose
    @Nullable
    private GsonScenarioField<Long> delta;

    @SuppressWarnings ("UnusedDeclaration")
    @Deprecated
    private GsonVersionDescription()
    {
        // for Gson
    }

    public ScenarioVersionDescription toSystemRequest() throws DataValidationException
    {
        // Fields are transformed one at a time, in the order of the setter calls, so the first
        // failing field raises DataValidationException and build is never reached. The
        // crossProjectVersion JSON field feeds setXProjectVersion, which matches the
        // getXProjectVersion read in GsonVersion.
        return DefaultScenarioVersionDescriptionBuilder.builder()
                .setTitle(ScenarioFieldTransformer.transform(title))
                .setDescription(ScenarioFieldTransformer.transform(description))
                .setStartDate(ScenarioFieldTransformer.transform(start))
                .setEndDate(ScenarioFieldTransformer.transform(end))
                .setXProjectVersion(ScenarioFieldTransformer.transform(crossProjectVersion))
                .setDelta(ScenarioFieldTransformer.transform(delta))
                .build();
    }
}
