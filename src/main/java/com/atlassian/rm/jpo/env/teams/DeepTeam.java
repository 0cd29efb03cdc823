package com.atlassian.rm.jpo.env.teams;

import java.util.List;

/**
 * A team with its resources.
 */
public interface DeepTeam extends Team
{
    List<DeepResource> getResources();
}
