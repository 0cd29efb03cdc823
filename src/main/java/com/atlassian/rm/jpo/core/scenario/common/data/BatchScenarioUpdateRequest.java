package com.atlassian.rm.jpo.core.scenario.common.data;

/**
 * Applies the same changes to some items of one scenario.
 */
public interface BatchScenarioUpdateRequest<D> extends BatchScenarioRequest
{
    D getDescription();
}
