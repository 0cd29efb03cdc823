/*
 * Immutable parameters for enabling multiple scenarios on a plan: the plan and scenario ids, plus
 * a title and a colour wrapped in NullableField. The wrappers must be non-null, but what they hold
 * is passed through unchanged.
 */
package com.atlassian.rm.jpo.core.plan;

import com.atlassian.rm.common.core.NullableField;

import java.util.Objects;

public final class EnableMultiScenarioRequest
{
    private final long planId;
    private final long scenarioId;
    private final NullableField<String> title;
    private final NullableField<String> color;

    public EnableMultiScenarioRequest(final long planId, final long scenarioId, final NullableField<String> title,
                                      final NullableField<String> color)
    {
        this.planId = planId;
        this.scenarioId = scenarioId;
        // Only the wrappers are guarded, each failing with a NullPointerException named after its
        // field; the primitive ids are not range-checked.
        this.title = Objects.requireNonNull(title, "title");
        this.color = Objects.requireNonNull(color, "color");
    }

    public long getPlanId()
    {
        return planId;
    }

    public long getScenarioId()
    {
        return scenarioId;
    }

    public NullableField<String> getTitle()
    {
        return title;
    }

    public NullableField<String> getColor()
    {
        return color;
    }
}
