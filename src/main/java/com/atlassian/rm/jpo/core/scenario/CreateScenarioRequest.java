/*
 * Immutable request for a new scenario. Only the static create overloads build it, and each passes
 * the four Optionals through Validation.notNull before the private constructor keeps them. Absence
 * is expressed by empty Optionals. QueryDslScenarioPersistence.insert turns an empty title into a
 * generated one and an empty description or color into NULL.
 */
package com.atlassian.rm.jpo.core.scenario;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;

import java.util.Optional;

/**
 * Creates a scenario of a plan, optionally as a copy of another scenario of the plan.
 */
public class CreateScenarioRequest
{
    private final long planId;
    private final Optional<String> title;
    private final Optional<String> description;
    private final Optional<String> color;
    private final Optional<Long> scenarioToDuplicate;

    private CreateScenarioRequest(final long planId, final Optional<String> title, final Optional<String> description,
                                  final Optional<String> color, final Optional<Long> scenarioToDuplicate)
    {
        this.planId = planId;
        this.title = title;
        this.description = description;
        this.color = color;
        this.scenarioToDuplicate = scenarioToDuplicate;
    }

    /**
     * Shortcut for a plain new scenario: scenarioToDuplicate is empty, so nothing is copied.
     */
    public static CreateScenarioRequest create(final long planId, final Optional<String> title,
                                               final Optional<String> description, final Optional<String> color)
            throws DataValidationException
    {
        return create(planId, title, description, color, Optional.<Long>empty());
    }

    /**
     * planId is a primitive, so it can never be null and is not validated. Whether the plan
     * exists, or whether the scenario to duplicate belongs to it, is not checked here.
     */
    public static CreateScenarioRequest create(final long planId, final Optional<String> title,
                                               final Optional<String> description, final Optional<String> color,
                                               final Optional<Long> scenarioToDuplicate) throws DataValidationException
    {
        return new CreateScenarioRequest(planId, Validation.notNull(title), Validation.notNull(description),
                Validation.notNull(color), Validation.notNull(scenarioToDuplicate));
    }

    public long getPlanId()
    {
        return planId;
    }

    public Optional<String> getTitle()
    {
        return title;
    }

    public Optional<String> getDescription()
    {
        return description;
    }

    public Optional<String> getColor()
    {
        return color;
    }

    public Optional<Long> getScenarioToDuplicate()
    {
        return scenarioToDuplicate;
    }
}
