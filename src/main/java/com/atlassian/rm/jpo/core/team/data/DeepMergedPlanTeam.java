/*
 * A merged plan team that also exposes its DeepMergedResources as a list.
 */
package com.atlassian.rm.jpo.core.team.data;

import java.util.List;

public interface DeepMergedPlanTeam extends MergedPlanTeam
{
    List<DeepMergedResource> getResources();
}
