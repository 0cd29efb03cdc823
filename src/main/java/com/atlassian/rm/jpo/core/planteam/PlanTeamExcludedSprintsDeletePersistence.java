/*
 * Adds nothing to CascadingDeletePersistence. It only gives that cascading delete its own type
 * that can be injected.
 */
package com.atlassian.rm.jpo.core.planteam;

import com.atlassian.rm.common.persistence.CascadingDeletePersistence;

public interface PlanTeamExcludedSprintsDeletePersistence extends CascadingDeletePersistence
{
}
