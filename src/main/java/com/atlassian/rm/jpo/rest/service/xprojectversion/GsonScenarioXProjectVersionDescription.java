/*
 * Turns a partial cross-project version update into a core ScenarioXProjectVersionDescription by
 * passing the optional title through ScenarioFieldTransformer.transform.
 */
package com.atlassian.rm.jpo.rest.service.xprojectversion;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.ScenarioXProjectVersionDescription;
import com.atlassian.rm.jpo.rest.service.common.GsonScenarioField;
import com.atlassian.rm.jpo.rest.service.common.ScenarioFieldTransformer;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

/**
 * Changes of a cross-project version; a field left out stays as it is.
 */
public class GsonScenarioXProjectVersionDescription implements GsonEntity
{
    @Expose
    @Nullable
    private GsonScenarioField<String> title;

    @SuppressWarnings ("UnusedDeclaration")
    @Deprecated
    private GsonScenarioXProjectVersionDescription()
    {
        // for Gson
    }

    public ScenarioXProjectVersionDescription toSystemRequest() throws DataValidationException
    {
        // Unlike the add description, no title is required here. A null field is handed to
        // transform as it is, and any validation failure surfaces as DataValidationException.
        return new ScenarioXProjectVersionDescription(ScenarioFieldTransformer.transform(title));
    }
}
