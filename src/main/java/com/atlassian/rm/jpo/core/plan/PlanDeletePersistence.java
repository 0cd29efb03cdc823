package com.atlassian.rm.jpo.core.plan;

import com.atlassian.rm.common.persistence.CascadingDeletePersistence;

/**
 * Deletes plans together with everything stored for them.
 */
public interface PlanDeletePersistence extends CascadingDeletePersistence
{
}
