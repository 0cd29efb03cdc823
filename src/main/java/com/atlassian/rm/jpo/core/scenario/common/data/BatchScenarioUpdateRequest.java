/*
 * A batch request that carries one description for all the given items.
 */
package com.atlassian.rm.jpo.core.scenario.common.data;

public interface BatchScenarioUpdateRequest<D> extends BatchScenarioRequest
{
    D getDescription();
}
