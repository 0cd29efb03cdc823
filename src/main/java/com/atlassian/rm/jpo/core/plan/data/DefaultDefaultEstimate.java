/*
 * Immutable default estimate that keeps the time and story point values as separate Optionals,
 * which the getters return unchanged.
 */
package com.atlassian.rm.jpo.core.plan.data;

import java.util.Objects;
import java.util.Optional;

public final class DefaultDefaultEstimate implements DefaultEstimate
{
    private final Optional<Integer> timeEstimate;
    private final Optional<Double> storyPointsEstimate;

    /**
     * Both arguments must be non-null Optionals. A null fails at once with a NullPointerException
     * naming the parameter, so pass Optional.empty() for a missing unit.
     */
    public DefaultDefaultEstimate(final Optional<Integer> timeEstimate, final Optional<Double> storyPointsEstimate)
    {
        this.timeEstimate = Objects.requireNonNull(timeEstimate, "timeEstimate");
        this.storyPointsEstimate = Objects.requireNonNull(storyPointsEstimate, "storyPointsEstimate");
    }

    @Override
    public Optional<Integer> getTimeEstimate()
    {
        return timeEstimate;
    }

    @Override
    public Optional<Double> getStoryPointsEstimate()
    {
        return storyPointsEstimate;
    }
}
