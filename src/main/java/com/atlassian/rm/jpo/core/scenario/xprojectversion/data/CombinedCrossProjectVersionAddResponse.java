package com.atlassian.rm.jpo.core.scenario.xprojectversion.data;

import com.atlassian.rm.jpo.core.scenario.common.result.ScenarioOperationResult;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * What adding a cross-project version did: its item key, the versions created for projects
 * (project id to version item key) and the scenario changes.
 */
public class CombinedCrossProjectVersionAddResponse
{
    private final String crossProjectItemKey;
    private final Map<Long, String> createdVersions;
    private final ScenarioOperationResult operationResult;

    public CombinedCrossProjectVersionAddResponse(final String crossProjectItemKey,
                                                  final Map<Long, String> createdVersions,
                                                  final ScenarioOperationResult operationResult)
    {
        this.crossProjectItemKey = crossProjectItemKey;
        this.createdVersions = ImmutableMap.copyOf(createdVersions);
        this.operationResult = operationResult;
    }

    public String getCrossProjectItemKey()
    {
        return crossProjectItemKey;
    }

    public Map<Long, String> getCreatedVersions()
    {
        return createdVersions;
    }

    public ScenarioOperationResult getOperationResult()
    {
        return operationResult;
    }
}
