/*
 * Averages the velocities of the most recent sprints that have a recorded velocity, counting no
 * more than NUM_RECENT_SPRINTS of them.
 */
package com.atlassian.rm.jpo.core.team.suggestion.boardbased;

import com.atlassian.rm.jpo.env.sprints.EnvironmentAgileSprint;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component(value = "com.atlassian.rm.jpo.core.team.suggestion.boardbased.SprintVelocityCalculator")
class SprintVelocityCalculator
{
    private static final int NUM_RECENT_SPRINTS = 5;

    Optional<Double> calculateRecentAverageVelocity(List<EnvironmentAgileSprint> sprints, Map<Long, Double> sprintVelocities)
    {
        // The loop walks the list from its end, so the last entries count as most recent. Sprints
        // missing from the map are skipped and do not count toward the limit. Example: velocities
        // 10, 20 and 30 on the last three sprints give 60 / 3 = 20.
        List<EnvironmentAgileSprint> latestSprints = Lists.reverse(sprints);
        int sprintsCounted = 0;
        Double velocitySum = 0.0;
        for (EnvironmentAgileSprint sprint : latestSprints)
        {
            Double velocity = sprintVelocities.get(sprint.getId());
            if (velocity == null)
            {
                continue;
            }
            velocitySum += velocity;
            sprintsCounted++;
            if (sprintsCounted >= NUM_RECENT_SPRINTS)
            {
                break;
            }
        }
        if (sprintsCounted > 0)
        {
            return Optional.of(velocitySum / sprintsCounted);
        }
        else
        {
            // The result is empty when no sprint had a velocity, which includes an empty list.
            return Optional.empty();
        }
    }
}
