/*
 * Holds one partial update of a scenario's title, description and color, keyed by the scenario's
 * id. Instances come only from create, which passes each of the three wrappers through
 * Validation.notNull before storing it.
 */
package com.atlassian.rm.jpo.core.scenario;

import com.atlassian.rm.common.basics.validation.DataValidationException;
import com.atlassian.rm.common.basics.validation.Validation;
import com.atlassian.rm.common.core.NullableField;

import java.util.Optional;

/**
 * Changes what a scenario is called and shown by. An empty Optional leaves the attribute as it is;
 * an empty NullableField clears it.
 */
public class UpdateScenarioRequest
{
    /**
     * A primitive long, so it is never null and create does not check it.
     */
    private final long scenarioId;
    private final Optional<NullableField<String>> title;
    private final Optional<NullableField<String>> description;
    private final Optional<NullableField<String>> color;

    /**
     * Private, so every instance goes through the null checks in create.
     */
    private UpdateScenarioRequest(final long scenarioId, final Optional<NullableField<String>> title,
                                  final Optional<NullableField<String>> description,
                                  final Optional<NullableField<String>> color)
    {
        this.scenarioId = scenarioId;
        this.title = title;
        this.description = description;
        this.color = color;
    }

    public static UpdateScenarioRequest create(final long scenarioId, final Optional<NullableField<String>> title,
                                               final Optional<NullableField<String>> description,
                                               final Optional<NullableField<String>> color)
            throws DataValidationException
    {
        // Only the wrappers are checked, not their contents, so an empty Optional and an Optional
        // holding an empty NullableField both pass.
        return new UpdateScenarioRequest(scenarioId, Validation.notNull(title), Validation.notNull(description),
                Validation.notNull(color));
    }

    public long getScenarioId()
    {
        return scenarioId;
    }

    public Optional<NullableField<String>> getTitle()
    {
        return title;
    }

    public Optional<NullableField<String>> getDescription()
    {
        return description;
    }

    public Optional<NullableField<String>> getColor()
    {
        return color;
    }
}
