/*
 * Read view of a default estimate; either unit may be empty, meaning there is no default in that
 * unit.
 */
package com.atlassian.rm.jpo.core.plan.data;

import java.util.Optional;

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
