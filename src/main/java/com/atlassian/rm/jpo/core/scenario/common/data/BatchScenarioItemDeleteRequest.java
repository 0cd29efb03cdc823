package com.atlassian.rm.jpo.core.scenario.common.data;

/**
 * Deletes some items in one scenario.
 */
public interface BatchScenarioItemDeleteRequest extends BatchScenarioRequest
{
}
