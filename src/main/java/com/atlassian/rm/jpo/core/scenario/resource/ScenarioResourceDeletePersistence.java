/*
 * Cascading delete for scenario resources, adding a cascade keyed by a team's item key.
 */
package com.atlassian.rm.jpo.core.scenario.resource;

import com.atlassian.rm.common.persistence.CascadingDeletePersistence;

public interface ScenarioResourceDeletePersistence extends CascadingDeletePersistence
{
    void deleteCascadeByTeam(String teamItemKey) throws Exception;
}
