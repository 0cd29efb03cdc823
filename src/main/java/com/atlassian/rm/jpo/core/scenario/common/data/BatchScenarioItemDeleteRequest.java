/*
 * Marks a batch request as one for deleting the given items.
 */
package com.atlassian.rm.jpo.core.scenario.common.data;

public interface BatchScenarioItemDeleteRequest extends BatchScenarioRequest
{
}
