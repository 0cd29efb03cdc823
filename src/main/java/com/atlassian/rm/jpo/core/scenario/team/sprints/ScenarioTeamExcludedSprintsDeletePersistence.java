package com.atlassian.rm.jpo.core.scenario.team.sprints;

import com.atlassian.rm.common.persistence.CascadingDeletePersistence;

/**
 * Removes the excluded sprint rows of scenario teams together with their team row.
 */
public interface ScenarioTeamExcludedSprintsDeletePersistence extends CascadingDeletePersistence
{
}
