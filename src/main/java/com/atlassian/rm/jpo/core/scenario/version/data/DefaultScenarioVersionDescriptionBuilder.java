/*
 * Collects up to six field changes for a scenario version and turns them into a
 * ScenarioVersionDescription. Every field starts as unchanged. Each setter replaces one field and
 * returns the builder for chaining. build() passes the current fields to the package-private
 * constructor, so code outside this package has no other way to get a description.
 */
package com.atlassian.rm.jpo.core.scenario.version.data;

import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;

import java.util.Objects;

/**
 * Builds a {@link ScenarioVersionDescription}; fields not set stay unchanged.
 */
public class DefaultScenarioVersionDescriptionBuilder
{
    /**
     * These defaults mean a field whose setter is never called comes out unchanged in the built
     * description.
     */
    private ScenarioField<String> title = ScenarioField.createUnchanged();
    private ScenarioField<String> description = ScenarioField.createUnchanged();
    private ScenarioField<Long> startDate = ScenarioField.createUnchanged();
    private ScenarioField<Long> endDate = ScenarioField.createUnchanged();
    private ScenarioField<String> xProjectVersion = ScenarioField.createUnchanged();
    private ScenarioField<Long> delta = ScenarioField.createUnchanged();

    public static DefaultScenarioVersionDescriptionBuilder builder()
    {
        return new DefaultScenarioVersionDescriptionBuilder();
    }

    /**
     * A description that changes nothing.
     */
    public static ScenarioVersionDescription createEmpty()
    {
        // Since every default is unchanged, isEmpty() on this result is true.
        return builder().build();
    }

    public DefaultScenarioVersionDescriptionBuilder setTitle(final ScenarioField<String> title)
    {
        // Null is refused with NullPointerException, here and in every setter below, so a built
        // description never holds a null field; to leave a field alone, skip its setter instead of
        // passing null.
        this.title = Objects.requireNonNull(title);
        return this;
    }

    public DefaultScenarioVersionDescriptionBuilder setDescription(final ScenarioField<String> description)
    {
        this.description = Objects.requireNonNull(description);
        return this;
    }

    public DefaultScenarioVersionDescriptionBuilder setStartDate(final ScenarioField<Long> startDate)
    {
        this.startDate = Objects.requireNonNull(startDate);
        return this;
    }

    public DefaultScenarioVersionDescriptionBuilder setEndDate(final ScenarioField<Long> endDate)
    {
        this.endDate = Objects.requireNonNull(endDate);
        return this;
    }

    public DefaultScenarioVersionDescriptionBuilder setXProjectVersion(final ScenarioField<String> xProjectVersion)
    {
        this.xProjectVersion = Objects.requireNonNull(xProjectVersion);
        return this;
    }

    public DefaultScenarioVersionDescriptionBuilder setDelta(final ScenarioField<Long> delta)
    {
        this.delta = Objects.requireNonNull(delta);
        return this;
    }

    public ScenarioVersionDescription build()
    {
        // build() does not reset the builder, so a later call returns another description that
        // shares the same ScenarioField instances, plus any fields set in between.
        return new ScenarioVersionDescription(title, description, startDate, endDate, xProjectVersion, delta);
    }
}
