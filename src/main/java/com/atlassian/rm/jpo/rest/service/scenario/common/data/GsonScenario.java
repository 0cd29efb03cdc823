/*
 * One converting constructor fills the fields from any Scenario, and Gson uses the private one
 * when reading.
 */
package com.atlassian.rm.jpo.rest.service.scenario.common.data;

import com.atlassian.rm.common.basics.gson.entities.GsonEntity;
import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.basics.scenario.ScenarioDescription;
import com.google.gson.annotations.Expose;

import javax.annotation.Nullable;

/**
 * A scenario as JSON: {"id", "planId", "title", "description", "color", "defaultScenario"}. Title,
 * description, color and the default flag are only there for a scenario read with its description.
 */
public class GsonScenario implements GsonEntity
{
    @Expose
    private long id;

    @Expose
    private long planId;

    @Expose
    @Nullable
    private String title;

    @Expose
    @Nullable
    private String description;

    @Expose
    @Nullable
    private String color;

    @Expose
    @Nullable
    private Boolean defaultScenario;

    @SuppressWarnings("unused")
    private GsonScenario()
    {
        /* for Gson */
    }

    public GsonScenario(final Scenario scenario)
    {
        this.id = scenario.getScenarioId();
        this.planId = scenario.getPlanId();
        // The instanceof check decides which fields are set. For a plain Scenario, the four
        // nullable fields stay null.
        if (scenario instanceof ScenarioDescription)
        {
            final ScenarioDescription description = (ScenarioDescription) scenario;
            this.title = description.getTitle();
            // An absent description or color becomes null, not an empty string.
            this.description = description.getDescription().orElse(null);
            this.color = description.getColor().orElse(null);
            // defaultScenario is a Boolean, so it is null for a plain Scenario and true or false
            // otherwise.
            this.defaultScenario = description.isDefault();
        }
    }
}
