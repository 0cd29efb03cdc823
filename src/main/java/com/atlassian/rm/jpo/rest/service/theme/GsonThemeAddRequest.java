/*
 * Turns a theme-add request body into a core ScenarioAddRequest. The nested description is
 * converted first, then its title is checked, and finally it is paired with the scenario that
 * GsonScenarioRequest supplies.
 */
package com.atlassian.rm.jpo.rest.service.theme;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.jpo.core.scenario.common.data.ScenarioAddRequest;
import com.atlassian.rm.jpo.core.scenario.theme.data.ScenarioThemeDescription;
import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.atlassian.rm.jpo.rest.common.PlanAwareGsonEntity;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

/**
 * Adds a theme to a scenario; the title is required.
 */
public class GsonThemeAddRequest extends GsonScenarioRequest implements GsonEntity, PlanAwareGsonEntity
{
    @Expose
    @Nullable
    private GsonThemeDescription description;

    @SuppressWarnings ("UnusedDeclaration")
    @Deprecated
    private GsonThemeAddRequest()
    {
        // for Gson
    }

    public ScenarioAddRequest<ScenarioThemeDescription> toSystemRequest() throws DataValidationException
    {
        // The description must be present; it is checked with Validation.notNull before it is
        // converted.
        final ScenarioThemeDescription themeDescription = Validation.notNull(description).toSystemRequest();
        // The title must be marked changed and must also carry a value. A title sent without a
        // value, or one left out so it stays unchanged, is rejected with the message below.
        if (!themeDescription.getTitle().isChanged() || !themeDescription.getTitle().getValue().isPresent())
        {
            throw new DataValidationException("A theme needs a title.");
        }
        return new ScenarioAddRequest<>(getScenario(), themeDescription);
    }
}
