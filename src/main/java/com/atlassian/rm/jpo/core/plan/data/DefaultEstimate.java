package com.atlassian.rm.jpo.core.plan.data;

import java.util.Optional;

/**
 * The estimate given to an unestimated issue of one hierarchy level.
 */
public interface DefaultEstimate
{
    /**
     * @return the time estimate in seconds, for time-based plans
     */
    Optional<Integer> getTimeEstimate();

    /**
     * @return the estimate in story points, for story point plans
     */
    Optional<Double> getStoryPointsEstimate();
}
