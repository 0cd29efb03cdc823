/*
 * Turns the title of a new cross-project version into a core ScenarioXProjectVersionDescription,
 * wrapping the title in a ScenarioField marked changed.
 */
package com.atlassian.rm.jpo.rest.service.xprojectversion;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;
import com.atlassian.rm.jpo.core.scenario.xprojectversion.data.ScenarioXProjectVersionDescription;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

/**
 * The fields of a new cross-project version; the title is required.
 */
public class GsonScenarioXProjectVersionAddDescription implements GsonEntity
{
    @Expose
    @Nullable
    private String title;

    @SuppressWarnings ("UnusedDeclaration")
    @Deprecated
    private GsonScenarioXProjectVersionAddDescription()
    {
        // for Gson
    }

    public ScenarioXProjectVersionDescription toSystemRequest() throws DataValidationException
    {
        // Unlike the partial description, the title here is a plain string that is always marked
        // changed, so this request cannot leave it unchanged; a missing title fails the notNull
        // check.
        return new ScenarioXProjectVersionDescription(ScenarioField.createChanged(Validation.notNull(title)));
    }
}
