package com.atlassian.rm.jpo.core.team.data;

import java.util.List;

/**
 * A merged team together with its merged members.
 */
public interface DeepMergedPlanTeam extends MergedPlanTeam
{
    List<DeepMergedResource> getResources();
}
