package com.atlassian.rm.jpo.core.scenario.resource;

import com.atlassian.rm.common.persistence.CascadingDeletePersistence;

/**
 * Deletes scenario resource rows together with their availabilities.
 */
public interface ScenarioResourceDeletePersistence extends CascadingDeletePersistence
{
    /**
     * Deletes every scenario resource row whose team item key is the given one.
     */
    void deleteCascadeByTeam(String teamItemKey) throws Exception;
}
