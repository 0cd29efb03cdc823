/*
 * Cascading delete persistence for scenario teams' excluded-sprint rows.
 */
package com.atlassian.rm.jpo.core.scenario.team.sprints;

import com.atlassian.rm.common.persistence.CascadingDeletePersistence;

public interface ScenarioTeamExcludedSprintsDeletePersistence extends CascadingDeletePersistence
{
}
