package com.atlassian.rm.jpo.core.xprojectversion;

import com.atlassian.rm.jpo.basics.scenario.Scenario;
import com.atlassian.rm.jpo.core.xprojectversion.merging.MergedXProjectVersion;

import java.util.List;
import java.util.Set;

/**
 * Reads cross-project versions as plans and scenarios see them.
 */
public interface MergedXProjectVersionService
{
    /**
     * The stored cross-project versions of the plans, without scenario changes.
     */
    List<MergedXProjectVersion> getXProjectVersions(Set<Long> planIds) throws Exception;

    /**
     * The plan's cross-project versions with the scenario's changes, and those the scenario adds.
     */
    List<MergedXProjectVersion> getMergedXProjectVersions(Scenario scenario) throws Exception;

    /**
     * Only the cross-project versions the scenario adds or changes.
     */
    List<MergedXProjectVersion> getScenarioMergedXProjectVersions(Scenario scenario) throws Exception;
}
