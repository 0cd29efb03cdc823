package com.atlassian.rm.jpo.core.planteam.data;

import com.atlassian.rm.jpo.env.teams.DeepResource;

import java.util.List;
import java.util.Optional;

/**
 * A plan team together with the data of its global team: title, avatar, shareability and members.
 */
public interface DeepPlanTeam extends PlanTeam
{
    String getTitle();

    Optional<String> getAvatarUrl();

    boolean isShareable();

    List<DeepResource> getResources();
}
