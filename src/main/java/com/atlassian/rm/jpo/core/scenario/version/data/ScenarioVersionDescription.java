/*
 * Immutable holder of six ScenarioField values. Instances come from
 * DefaultScenarioVersionDescriptionBuilder, whose setters refuse null, so a description built that
 * way never holds a null field.
 */
package com.atlassian.rm.jpo.core.scenario.version.data;

import com.atlassian.rm.jpo.core.scenario.data.ScenarioField;

/**
 * The fields of a version a scenario can change. Each field says whether it is changed, reset or
 * left as it is. Dates are epoch milliseconds; the cross-project version is the item key of the
 * cross-project version the version belongs to; the delta is the time from start to release kept
 * when the start is relative.
 */
public class ScenarioVersionDescription
{
    private final ScenarioField<String> title;
    private final ScenarioField<String> description;
    private final ScenarioField<Long> startDate;
    private final ScenarioField<Long> endDate;
    private final ScenarioField<String> xProjectVersion;
    private final ScenarioField<Long> delta;

    /**
     * Package-private and unchecked: non-null fields depend on the builder or another caller in
     * the same package passing them.
     */
    ScenarioVersionDescription(final ScenarioField<String> title,
                               final ScenarioField<String> description,
                               final ScenarioField<Long> startDate,
                               final ScenarioField<Long> endDate,
                               final ScenarioField<String> xProjectVersion,
                               final ScenarioField<Long> delta)
    {
        this.title = title;
        this.description = description;
        this.startDate = startDate;
        this.endDate = endDate;
        this.xProjectVersion = xProjectVersion;
        this.delta = delta;
    }

    public ScenarioField<String> getTitle()
    {
        return title;
    }

    public ScenarioField<String> getDescription()
    {
        return description;
    }

    public ScenarioField<Long> getStartDate()
    {
        return startDate;
    }

    public ScenarioField<Long> getEndDate()
    {
        return endDate;
    }

    public ScenarioField<String> getXProjectVersion()
    {
        return xProjectVersion;
    }

    public ScenarioField<Long> getDelta()
    {
        return delta;
    }

    /**
     * True when no field is changed or reset.
     */
    public boolean isEmpty()
    {
        // Every one of the six fields must report isUnchanged(). For example, a description whose
        // title alone is changed returns false, while
        // DefaultScenarioVersionDescriptionBuilder.createEmpty() returns true.
        return title.isUnchanged() && description.isUnchanged() && startDate.isUnchanged() && endDate.isUnchanged()
                && xProjectVersion.isUnchanged() && delta.isUnchanged();
    }
}
