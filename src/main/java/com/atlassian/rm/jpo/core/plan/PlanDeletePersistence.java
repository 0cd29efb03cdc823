/*
 * Marker interface that gives plan deletion its own injectable CascadingDeletePersistence type,
 * adding no methods.
 */
package com.atlassian.rm.jpo.core.plan;

import com.atlassian.rm.common.persistence.CascadingDeletePersistence;

public interface PlanDeletePersistence extends CascadingDeletePersistence
{
}
