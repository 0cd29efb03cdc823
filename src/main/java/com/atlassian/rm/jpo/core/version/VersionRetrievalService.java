package com.atlassian.rm.jpo.core.version;

import com.atlassian.rm.jpo.core.version.data.OrderKeyAwareVersion;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Reads versions as a plan or scenario sees them, with their order keys: the rank in the scenario
 * if the scenario ranked the version, else the version's default rank.
 */
public interface VersionRetrievalService
{
    /**
     * The versions with the given item keys (Jira version ids, or keys of versions added in the
     * scenario). Plan data is read when a plan is given, scenario changes when a scenario is given.
     * Unknown keys are left out.
     */
    Set<OrderKeyAwareVersion> getVersions(Set<String> ids, Optional<Long> planId, Optional<Long> scenarioId)
            throws Exception;

    /**
     * The versions of each project (including those the scenario added), each list ordered; every
     * given project has a list.
     */
    Map<Long, List<OrderKeyAwareVersion>> getVersionsForProjects(Collection<Long> projectIds, Optional<Long> planId,
                                                                 Optional<Long> scenarioId) throws Exception;
}
