/*
 * Extends a plan team with display details and the team's resources as DeepResource entries.
 */
package com.atlassian.rm.jpo.core.planteam.data;

import com.atlassian.rm.jpo.env.teams.DeepResource;

import java.util.List;
import java.util.Optional;

public interface DeepPlanTeam extends PlanTeam
{
    String getTitle();

    Optional<String> getAvatarUrl();

    boolean isShareable();

    List<DeepResource> getResources();
}
