package com.atlassian.rm.jpo.bridges.teams.api.teams;

import java.util.List;

/**
 * A team with its resources.
 */
public interface DeepTeam extends Team
{
    List<DeepResource> getResources();
}
