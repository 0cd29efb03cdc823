package com.atlassian.rm.jpo.core.planteam;

import com.atlassian.rm.common.persistence.CascadingDeletePersistence;

/**
 * Removes excluded sprint rows, by id or together with their plan team.
 */
public interface PlanTeamExcludedSprintsDeletePersistence extends CascadingDeletePersistence
{
}
