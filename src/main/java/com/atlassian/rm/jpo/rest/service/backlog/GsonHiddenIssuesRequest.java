/*
 * Gson body for the hidden-issues call; callers get the issue ids as an ordered set.
 */
package com.atlassian.rm.jpo.rest.service.backlog;

import com.atlassian.rm.jpo.rest.common.GsonScenarioRequest;
import com.google.gson.annotations.Expose;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Asks which of the given issues are not in the scenario's plan: {"planId", "scenarioId",
 * "issueIds": [...]}.
 */
public class GsonHiddenIssuesRequest extends GsonScenarioRequest
{
    @Expose
    @Nullable
    private List<Long> issueIds;

    private GsonHiddenIssuesRequest()
    {
        /* for Gson */
    }

    /**
     * The ids without duplicates; empty when none were sent.
     */
    public Set<Long> getIssueIds()
    {
        // Always a new mutable set, so callers may change it freely; order of first appearance is
        // kept, e.g. [5, 3, 5] gives [5, 3].
        return issueIds == null ? new LinkedHashSet<>() : new LinkedHashSet<>(issueIds);
    }
}
